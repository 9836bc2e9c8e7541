package com.bravitro.iptv.ui

import androidx.compose.ui.input.key.KeyEvent
import com.bravitro.iptv.player.LiveTv

/** Repassa as teclas ao controlador nativo de TV ao vivo. */
object LiveTvKeyListener : (KeyEvent) -> Boolean {
    /**
     * A false result leaves the key unconsumed for other handlers.
     */
    override fun invoke(event: KeyEvent): Boolean =
        LiveTv.onKey(event.nativeKeyEvent)
}
