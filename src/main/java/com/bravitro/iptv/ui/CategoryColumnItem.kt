/*
 * Renders one category row of a lazy list by index, highlighting it and attaching the shared focus
 * requester only when its id matches the selected id; clicks go through a
 * CategoryColumnSelectAction remembered per gate, category and callback.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.bravitro.iptv.data.Category

class CategoryColumnItem(
    private val items: List<Category>,
    private val selected: String?,
    private val selectedFocus: FocusRequester?,
    private val gate: ParentalGate,
    private val onSelect: (Category) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val cat = items[index]
        val focusMod = if (cat.id == selected) {
            // With no selectedFocus the selected row gets a plain Modifier, so it is highlighted
            // but cannot be focused by request.
            selectedFocus?.let { Modifier.focusRequester(it) } ?: Modifier
        } else {
            Modifier
        }
        FocusBox(
            onClick = remember(gate, cat, onSelect) {
                CategoryColumnSelectAction(gate, cat, onSelect)
            },
            modifier = focusMod.fillMaxWidth(),
            focusScale = 1.02f,
            selected = cat.id == selected,
        ) {
            CategoryColumnLabel(cat)
        }
    }
}
