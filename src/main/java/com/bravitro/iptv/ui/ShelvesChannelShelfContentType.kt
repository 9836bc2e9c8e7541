/*
 * Gives each lazy-list index a content type, which is null for every item, null or not.
 */
package com.bravitro.iptv.ui

internal class ShelvesChannelShelfContentType<T : Any?>(
    private val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
