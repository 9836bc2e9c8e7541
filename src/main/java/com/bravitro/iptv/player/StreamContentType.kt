/*
 * Returns null as every stream row's content type after indexing the item.
 */
package com.bravitro.iptv.player

import com.bravitro.iptv.data.Stream

internal class StreamContentType(
    private val items: List<Stream>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
