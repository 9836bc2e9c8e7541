package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private fun readFocusFlag(state: MutableState<Boolean>): Boolean =
    state.value

private fun writeFocusFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Only gaining focus writes the flag; losing focus leaves it true, so it records that focus
 * arrived at least once.
 */
private fun onFocusChanged(state: MutableState<Boolean>, focusState: FocusState) {
    if (focusState.isFocused) writeFocusFlag(state, true)
}

private fun onTileSelected(position: Int, state: HomeUiState, tile: XcTile) {
    XcMemory.setLastBig(position)
    state.tab = tile.section
}

private fun onTileSelectedAlt(position: Int, state: HomeUiState, tile: XcTile) {
    XcMemory.setLastBig(position)
    state.tab = tile.section
}
