/*
 * Turns a two-argument key function into a per-index lazy-list key.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

class ChannelListKey(
    private val key: (Int, Stream) -> Any,
    private val items: List<Stream>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
