/*
 * Gives the content type for a list index, which is null for every index.
 */
package com.bravitro.iptv.ui

class EpisodeContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
