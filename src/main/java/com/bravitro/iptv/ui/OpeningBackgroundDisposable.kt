/*
 * Calls FundoArt.releaseOpening when the owning disposable effect is disposed.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.DisposableEffectResult

class OpeningBackgroundDisposable : DisposableEffectResult {
    override fun dispose() {
        FundoArt.releaseOpening()
    }
}
