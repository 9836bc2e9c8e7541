/*
 * Routes one-argument callbacks to a live-entry selection or a focus handler by classId, passing
 * the shared list and home state along.
 */
package com.bravitro.iptv.ui

import androidx.compose.ui.focus.FocusEnterExitScope
import androidx.compose.ui.focus.FocusProperties

class LiveTabLambda30(val list: List<*>, val state: HomeUiState, val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (classId) {
        0.toByte() -> selectLiveEntry(list, state, value as String)
        1.toByte() -> homeFocusProperties(list, state, value as FocusProperties)
        else -> homeFocusEnterExit(list, state, value as FocusEnterExitScope)
    }
}
