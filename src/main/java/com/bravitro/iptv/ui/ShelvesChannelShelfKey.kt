/*
 * Adapts an (index, item) key function into an index-only one by looking up items[index].
 */
package com.bravitro.iptv.ui

internal class ShelvesChannelShelfKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
