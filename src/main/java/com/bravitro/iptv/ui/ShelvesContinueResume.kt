package com.bravitro.iptv.ui

import android.content.Context
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.player.PlayerLauncher

// Clique num card de "Continuar assistindo": retoma a entrada do histórico.
internal class ShelvesContinueResume(
    private val ctx: Context,
    private val h: HistoryEntry,
) : Function0<Unit> {
    override fun invoke() {
        // The saved history entry goes straight to the player launcher.
        PlayerLauncher.resume(ctx, h)
    }
}
