/*
 * Maps a one-argument callback onto two captured MutableStates. With classId 0 the argument is
 * cast to a FocusState for onShelfFocusChanged, any other classId casts it to a
 * KeyboardActionScope for onSettingsKeyboardAction, and an argument of the wrong type fails the
 * cast.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Callback over two states shared by several screens; classId selects which one runs.
class ShelvesLambda36(
    @JvmField val firstState: MutableState<*>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val classId: Byte,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (classId.toInt()) {
            0 -> onShelfFocusChanged(firstState, secondState, p1 as FocusState)
            else -> onSettingsKeyboardAction(firstState, secondState, p1 as KeyboardActionScope)
        }
    }
}
