package com.bravitro.iptv.ui

// Yields null for every item
object DefaultItemKeyNull : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item gets a null key.
     */
    override fun invoke(item: Any?) = null
}
