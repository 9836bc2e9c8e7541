/*
 * Renders one category row of the live overlay list. It looks up the category by index and marks
 * the row selected when the category id equals the shown category id. It then hands OverlayRow a
 * click action and row content built from the category and the overlay state. The shown id, shown
 * name and user-changed holders are shared MutableState objects, passed on whole rather than as
 * their current values.
 */
package com.bravitro.iptv.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.ui.ParentalGate

internal class CategoryItem(
    private val items: List<Category>,
    private val catFocus: FocusRequester,
    private val gate: ParentalGate,
    private val onUserActivity: () -> Unit,
    private val shownIdState: MutableState<String?>,
    private val userChangedCategoryState: MutableState<Boolean>,
    private val shownNameState: MutableState<String?>,
    private val state: LiveOverlayState,
) {
    @Composable
    operator fun invoke(it: LazyItemScope, index: Int) {
        val c = items[index]
        val selected = c.id == shownIdState.value
        // Only the selected row carries catFocus, so a focus request lands on the shown category.
        val mod = if (selected) Modifier.focusRequester(catFocus) else Modifier
        val catClick = remember(c, gate) {
            CategoryClickAction(
                c,
                gate,
                shownIdState,
                userChangedCategoryState,
                shownNameState
            )
        }
        OverlayRow(
            selected = selected,
            onClick = catClick,
            onUserActivity = onUserActivity,
            modifier = mod,
            content = CategoryRowContent(c, state),
        )
    }
}
