package com.bravitro.iptv.ui

// Reads the item at the index, then reports no content type.
class CategoryItemType(private val items: List<*>) : (Int) -> String? { override fun invoke(i: Int): String? { items[i]; return null } }
