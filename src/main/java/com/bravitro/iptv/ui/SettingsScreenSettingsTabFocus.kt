package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

/** Se houve entrada, espera dois frames e então move o foco para o painel. */
internal suspend fun focusPanelAfterFrames(
    enter: MutableIntState,
    focusManager: FocusManager,
    panelReq: FocusRequester,
) {
    // Zero or negative means no entry, and focus stays where it is.
    if (enter.intValue <= 0) return
    // Focus moves to the panel only after two frames have passed.
    repeat(2) { withFrameNanos { } }
    runCatching { panelReq.requestFocus() }
}
