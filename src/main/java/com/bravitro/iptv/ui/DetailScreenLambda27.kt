/*
 * Forwards each lifecycle event and its source to one of two handlers, along with the captured int
 * state.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// LifecycleEventObserver for the detail screen (classId 0) or the main activity
class DetailScreenLambda27(
    private val state: MutableIntState,
    private val classId: Byte
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (classId.toInt()) {
            // Only classId 0 reaches onLifecycleA; any other byte goes to onLifecycleB.
            0 -> onLifecycleA(state, source, event)
            else -> onLifecycleB(state, source, event)
        }
    }

}
