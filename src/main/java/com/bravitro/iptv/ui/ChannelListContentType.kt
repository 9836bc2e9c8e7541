package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

/**
 * Returns null for every index, so all rows count as one content type.
 */
class ChannelListContentType(
    private val items: List<Stream>,
) : (Int) -> Any? {
    // Reads the item only for its index check; there is no content type
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
