/*
 * Confirms a category through the parental gate rather than selecting it directly.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Category

/** OK numa categoria (passa pelo guard de controle parental). */
internal class CategoryGuardedAction(
    private val gate: ParentalGate,
    private val c: Category,
    private val pending: MutableState<String?>,
    private val selectedId: MutableState<String?>,
    private val searching: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The select step is handed over unrun, so it happens only through gate.guard.
        gate.guard(c.name, CategorySelectAction(c, pending, selectedId, searching))
    }
}
