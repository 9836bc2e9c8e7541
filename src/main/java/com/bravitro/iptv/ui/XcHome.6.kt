package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Small handlers used by the XcHome screen: running actions, switching tabs and tracking focus.

private fun runAction(action: () -> Unit) {
    action()
}

private fun showFirstTab(state: HomeUiState) {
    state.tab = 0
}

// Flags the shared memory cache as updated so the screen reloads its data.
private fun markMemoryUpdated() {
    XcMemory.updated = true
}

private fun updateFirstFocus(focused: MutableState<Boolean>, focusState: FocusState) {
    // hasFocus is also true while a child holds focus, so the flag stays set when focus moves
    // inside this item.
    focused.value = focusState.hasFocus
}

private fun showSeventhTabFromFirstItem(state: HomeUiState) {
    state.tab = 6
}

private fun showSeventhTabFromSecondItem(state: HomeUiState) {
    // Both items open the same tab index, 6.
    state.tab = 6
}

private fun updateSecondFocus(focused: MutableState<Boolean>, focusState: FocusState) {
    focused.value = focusState.hasFocus
}

private fun showFirstTabFromFocusedItem(state: HomeUiState) {
    state.tab = 0
}
