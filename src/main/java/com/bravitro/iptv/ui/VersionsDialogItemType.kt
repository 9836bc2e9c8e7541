/*
 * Gives every index a null content type, though indexing the list still throws for an out-of-range
 * index.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

internal class VersionsDialogItemType(private val items: List<Stream>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
