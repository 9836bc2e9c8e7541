/*
 * Turns a key function over index and banner into an index-only key.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.PanelBanner

internal class PromoBannersItemKey(
    private val key: (Int, PanelBanner) -> Any,
    private val items: List<PanelBanner>,
) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
