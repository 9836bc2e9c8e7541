/*
 * Cleans up a preview effect by clearing the preview click handler and bounds on tv, and stops
 * LivePlayer unless fullscreen is set.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.DisposableEffectResult
import com.bravitro.iptv.player.LivePlayer
import com.bravitro.iptv.player.LiveTv

class LivePreviewDisposable(
    private val tv: LiveTv,
) : DisposableEffectResult {
    override fun dispose(): Unit {
        tv.previewClick = null
        tv.previewBounds = null
        if (!tv.fullscreen) LivePlayer.stop()
    }
}
