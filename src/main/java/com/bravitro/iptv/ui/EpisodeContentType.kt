package com.bravitro.iptv.ui

class EpisodeContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * Returns null for every index, so all episodes share one content type.
     */
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
