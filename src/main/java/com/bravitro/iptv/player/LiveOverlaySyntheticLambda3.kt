/*
 * Handles a two-argument call by classId. Id 0 forwards an Int and a Stream to liveOverlayLambda3
 * and returns its result. Any other id treats the arguments as a composer and changed flags and
 * lays out a dialog, giving it a semantics element with a lambda remembered once and, as content,
 * whatever composable the state holds.
 */
package com.bravitro.iptv.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.AppendedSemanticsElement
import androidx.compose.ui.window.AndroidDialog_androidKt
import coil.compose.`AsyncImagePainter$$ExternalSyntheticLambda0`
import com.bravitro.iptv.data.Stream

/** Runs one of several lambda bodies, chosen by [classId]. */
class LiveOverlaySyntheticLambda3(
    @JvmField val state: MutableState<Any?>,
    @JvmField val classId: Byte
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                return LiveOverlayKt.liveOverlayLambda3(state, p1 as Int, p2 as Stream)
            }
            else -> {
                val composer = p1 as Composer
                val changedFlags = p2 as Int
            
                // Only the low two bits count: flags 2 give false, while flags 0, 1 or 3 give
                // true.
                val skippable: Boolean = (changedFlags and 3) != 2
                val changedBit = changedFlags and 1
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(skippable, changedBit)) {
                    val onPlayerKey = gapComposer.rememberedValue()
                    val onPlayerKey1 = if (onPlayerKey === Composer.Empty) {
                        val newLambda = `AsyncImagePainter$$ExternalSyntheticLambda0`(2)
                        gapComposer.updateRememberedValue(newLambda)
                        newLambda
                    } else onPlayerKey
                    onPlayerKey1 as Function1<*, *>
                    // The state must hold a Function2<Composer, Int, Unit> at this point, or the
                    // cast throws.
                    AndroidDialog_androidKt.DialogLayout(AppendedSemanticsElement(onPlayerKey1, false),
                        state.value as Function2<Composer, Int, Unit>, gapComposer, 0)
                } else gapComposer.skipToGroupEnd()
            }
        }
        return Unit
    }
}
