package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category

internal class CategoryItemKey(
    private val key: (Int, Category) -> Any,
    private val items: List<Category>,
) : (Int) -> Any {
    /**
     * The key function gets both the position and the category. An index outside `items` throws.
     */
    override fun invoke(i: Int) = key(i, items[i])
}
