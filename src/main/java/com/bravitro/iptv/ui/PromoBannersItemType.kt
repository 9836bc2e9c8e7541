/*
 * Reports a null content type for every banner index.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.PanelBanner

internal class PromoBannersItemType(
    private val items: List<PanelBanner>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Throws on an out-of-range index.
        items[i]
        // sem tipo de conteúdo
        return null
    }
}
