package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Category

/**
 * Marca a categoria como PENDENTE quando não está bloqueada nem já é a
 * selecionada.
 */
internal class CategoryPendingAction(
    private val locked: Boolean,
    private val c: Category,
    private val selId: String?,
    private val pending: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Compares against the `selId` captured at creation, so callers must rebuild this when the
        // selection changes.
        if (!locked && c.id != selId) pending.value = c.id
    }
}
