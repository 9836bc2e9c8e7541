package com.bravitro.iptv.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Toque no StyleCard: chama o clique atual, lido do [click] a cada toque. */
internal class StyleCardTapHandler(val click: State<() -> Unit>) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // click.value is read on each tap, so a new lambda applies without restarting the
        // detector.
        detectTapGestures(onTap = { click.value.invoke() })
    }
}
