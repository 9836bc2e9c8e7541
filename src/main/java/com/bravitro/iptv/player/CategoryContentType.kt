/*
 * Returns null as every category row's content type after indexing the item.
 */
package com.bravitro.iptv.player

import com.bravitro.iptv.data.Category

internal class CategoryContentType(
    private val items: List<Category>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
