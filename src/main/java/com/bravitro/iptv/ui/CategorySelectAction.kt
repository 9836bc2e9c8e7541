package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Category

/**
 * Seleção CONFIRMADA de uma categoria (clique/OK): zera a pendência,
 * seleciona a categoria e sai do modo busca.
 */
internal class CategorySelectAction(
    private val c: Category,
    private val pending: MutableState<String?>,
    private val selectedId: MutableState<String?>,
    private val searching: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        pending.value = null // seleção confirmada zera a pendência
        // Searching ends here, so CategoryItem's highlight, which needs no active search, can show
        // this category.
        selectedId.value = c.id
        searching.value = false
    }
}
