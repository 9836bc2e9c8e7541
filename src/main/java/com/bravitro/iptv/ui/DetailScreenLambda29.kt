package com.bravitro.iptv.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.LifecycleOwner

// Function1 on a DisposableEffectScope for the detail screen (classId 0) or the main activity
class DetailScreenLambda29(
    private val owner: LifecycleOwner,
    private val state: MutableIntState,
    private val classId: Byte
) : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        // The cast runs before classId is checked, so any non-DisposableEffectScope argument
        // throws ClassCastException.
        val scope = param as DisposableEffectScope
        return when (classId.toInt()) {
            0 -> observeA(owner, state, scope)
            else -> observeB(owner, state, scope)
        }
    }

}
