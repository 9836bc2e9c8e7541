/*
 * Adapts a two-argument key function to an index-only lookup by passing each index and its
 * category.
 */
package com.bravitro.iptv.player

import com.bravitro.iptv.data.Category

internal class CategoryKey(
    private val key: (Int, Category) -> Any?,
    private val items: List<Category>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
