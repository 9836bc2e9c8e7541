/*
 * Builds a lazy item key from the index and the item stored at that index.
 */
package com.bravitro.iptv.ui

class EpisodeKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
