/*
 * Draws one row of the category list from its index: focusing the row marks that category pending,
 * and clicking it sends the selection through the parental gate. Parental.locked decides both the
 * label and whether focus may mark it pending.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Parental

/** Célula da lista de categorias (passar o foco marca a categoria como pendente). */
internal class CategoryItem(
    private val items: List<Category>,
    private val selId: String?,
    private val selIndex: Int,
    private val selFocus: FocusRequester,
    private val gate: ParentalGate,
    private val selectedId: MutableState<String?>,
    private val searching: MutableState<Boolean>,
    private val pending: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val c = items[index]
        val locked = Parental.locked(c.name)
        // Realçada só quando é a selecionada e não há busca ativa.
        val isSel = !searching.value && c.id == selId
        // Only the row at selIndex gets selFocus, so focus can be sent to the selected row; the
        // rest get a plain modifier.
        val m = Modifier.then(if (index == selIndex) Modifier.focusRequester(selFocus) else Modifier).fillMaxWidth()
        val click = remember(gate, c, selectedId, searching) {
            CategoryGuardedAction(gate, c, pending, selectedId, searching)
        }
        // Rebuilt when locked, c or selId change; e.g. once selId equals c.id, focusing this row
        // no longer sets pending.
        val focus = remember(locked, c, selId) { CategoryPendingAction(locked, c, selId, pending) }
        FocusBox(click,
            m, selected = isSel, focusScale = 1.02f,
            onFocus = focus,
            content = { CategoryLabel(locked, c, selId)(it) })
    }
}
