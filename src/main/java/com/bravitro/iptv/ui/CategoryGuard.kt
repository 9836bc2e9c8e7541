package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category

/** Passes the category's name through the parental gate, with selecting the category as the gate's callback. */
internal class CategoryGuard(private val gate: ParentalGate, private val category: Category, private val onSelect: (String) -> Unit) : () -> Unit {
/**
 * The gate checks the category name, but selection reports the category id.
 */
override fun invoke() { gate.guard(category.name) { onSelect(category.id) } }
}
