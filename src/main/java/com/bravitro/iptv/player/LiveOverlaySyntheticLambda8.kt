/*
 * Handles a one-argument call by classId against one captured MutableState. Id 0 and any id
 * outside 0 to 5 forward a focus change to liveOverlayLambda8 or liveOverlayLambda9. Ids 1 and 2
 * call a function held in the state. Ids 3 to 5 store layout coordinates into it.
 */
package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/** Runs one of several lambda bodies, chosen by [classId]. */
class LiveOverlaySyntheticLambda8(
    @JvmField val state: MutableState<Any?>,
    @JvmField val classId: Byte
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                return LiveOverlayKt.liveOverlayLambda8(state, p1 as FocusState)
            }
            1 -> {
                val fraction = p1 as Float
                val transform = state.value as Function1<Float, Number>
            
                // The function may return any Number, so a Double 0.25 comes back as 0.25f.
                return transform.invoke(fraction).toFloat()
            }
            2 -> {
                val offset = p1 as Offset
                val onEvent = state.value as Function1<Offset, *>
            
                onEvent.invoke(offset)
                return Unit
            }
            3 -> {
                // Ids 3, 4 and 5 do the same store, replacing the state's value with the latest
                // coordinates.
                state.value = p1 as LayoutCoordinates
            
                return Unit
            }
            4 -> {
                state.value = p1 as LayoutCoordinates
            
                return Unit
            }
            5 -> {
                state.value = p1 as LayoutCoordinates
            
                return Unit
            }
            else -> {
                return LiveOverlayKt.liveOverlayLambda9(state, p1 as FocusState)
            }
        }
    }
}
