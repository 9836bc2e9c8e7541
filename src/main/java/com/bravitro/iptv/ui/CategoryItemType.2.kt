package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category

internal class CategoryItemType(
    private val items: List<Category>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // The lookup still throws for an out-of-range index. Every category shares the null type.
        items[i]
        // sem tipo de conteúdo
        return null
    }
}
