/*
 * Looks up the item at an index and passes both to key.
 */
package com.bravitro.iptv.ui

class EpgPanelKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
