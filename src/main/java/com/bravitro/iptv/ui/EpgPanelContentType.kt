package com.bravitro.iptv.ui

/**
 * Returns null for every index, so all rows count as one content type.
 */
class EpgPanelContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Reads the item only for its index check; there is no content type
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
