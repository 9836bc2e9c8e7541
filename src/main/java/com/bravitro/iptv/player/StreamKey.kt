/*
 * Forwards each index and its stream to the key function for lazy-list keys.
 */
package com.bravitro.iptv.player

import com.bravitro.iptv.data.Stream

internal class StreamKey(
    private val key: (Int, Stream) -> Any?,
    private val items: List<Stream>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
