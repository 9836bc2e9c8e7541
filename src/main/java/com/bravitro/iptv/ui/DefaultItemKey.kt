package com.bravitro.iptv.ui

// Maps an index in the list to the key of the item at that index
class DefaultItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Any?) -> Any {
    /**
     * Non-Number arguments throw ClassCastException; fractional values truncate, e.g. 2.7 becomes
     * 2.
     */
    override fun invoke(index: Any?) = invoke((index as Number).toInt())
    operator fun invoke(index: Int) = key(items[index])
}
