/*
 * Ends a lifecycle subscription when its disposable effect leaves composition: disposing removes
 * the given observer from the owner's lifecycle, so it gets no more events.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ResumeTickDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
