/*
 * Wraps a key function of index and stream so the list can look up an item key from its index
 * alone.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

internal class VersionsDialogItemKey(
    private val key: (Int, Stream) -> Any,
    private val items: List<Stream>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
