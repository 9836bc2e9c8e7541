/*
 * Adapts one-argument callbacks to handlers that also receive a captured MutableState. The
 * arguments can be focus states, focus properties and enter/exit scopes, image load results,
 * streams, strings, floats and booleans. The byte id picks one of twenty-nine handlers and so
 * fixes the type the argument must have, letting one class serve many screens. The argument is
 * cast to that type and passed with the state, and the handler's return value is returned.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusEnterExitScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusState

import coil.compose.AsyncImagePainter

import com.bravitro.iptv.data.Stream

/** Lambda updating a mutable state; [id] selects the body that runs. */
class XcHomeLambda2(val state: MutableState<*>, val id: Byte) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        val mutableState = this.state
        // The id must match the argument type the caller sends: for example, id 9 receiving a
        // String fails the FocusState cast with a ClassCastException instead of calling any
        // handler.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda11(mutableState, obj as FocusState)
            1 -> {
                // Float and Boolean arguments arrive boxed as Any? and are unboxed by the cast; a
                // null argument fails the cast here.
                val floatValue = obj as Float
                updateDialogStartLambda1(mutableState, floatValue)
            }
            2 -> ActivationScreenLambda1(mutableState, obj as AsyncImagePainter.State.Error)
            3 -> ComponentsLambda1(mutableState, obj as AsyncImagePainter.State.Success)
            4 -> ComponentsLambda2(mutableState, obj as FocusState)
            5 -> DetailScreenLambda2(mutableState, obj as AsyncImagePainter.State.Error)
            6 -> DetailScreenLambda3(mutableState, obj as Stream)
            7 -> HomeScreenLambda3(mutableState, obj as FocusEnterExitScope)
            8 -> HomeScreenLambda4(mutableState, obj as FocusProperties)
            9 -> HomeScreenLambda5(mutableState, obj as FocusState)
            10 -> liveTabLambda3(mutableState, obj as String)
            11 -> liveTabLambda4(mutableState, obj as FocusState)
            12 -> SettingsScreenLambda8(mutableState, obj as String)
            13 -> {
                val booleanValue = obj as Boolean
                SettingsScreenLambda9(mutableState, booleanValue)
            }
            14 -> {
                val booleanValue = obj as Boolean
                SettingsScreenLambda10(mutableState, booleanValue)
            }
            15 -> {
                val booleanValue = obj as Boolean
                SettingsScreenLambda11(mutableState, booleanValue)
            }
            16 -> SettingsScreenLambda12(mutableState, obj as FocusState)
            17 -> SettingsScreenLambda13(mutableState, obj as FocusState)
            18 -> ShelvesLambda1(mutableState, obj as String)
            19 -> ShelvesLambda2(mutableState, obj as String)
            20 -> ShelvesLambda3(mutableState, obj as AsyncImagePainter.State.Success)
            21 -> ShelvesLambda4(mutableState, obj as FocusState)
            22 -> VodCoverLambda1(mutableState, obj as FocusState)
            23 -> VodCoverLambda2(mutableState, obj as FocusState)
            24 -> xcHomeLambda12(mutableState, obj as FocusState)
            25 -> xcHomeLambda13(mutableState, obj as FocusState)
            26 -> xcHomeLambda14(mutableState, obj as FocusState)
            // Ids 28 and above, and negative ids, all reach xcHomeLambda16, which also expects a
            // FocusState.
            27 -> xcHomeLambda15(mutableState, obj as FocusState)
            else -> xcHomeLambda16(mutableState, obj as FocusState)
        }
    }
}
