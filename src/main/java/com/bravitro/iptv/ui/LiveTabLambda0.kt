/*
 * Wraps a captured target and an integer as a no-argument function whose invoke chooses one of
 * four behaviours by classId and casts target to the type that branch needs. Any classId other
 * than 0, 1 or 2 falls through to the MutableState branch.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.GapBuffer

class LiveTabLambda0(val target : Any?, val number : Int, val classId : Byte) : Function0<Any?> {
    /**
     * Takes the same values with number first and forwards them to the primary constructor in
     * target, number, classId order.
     */
    constructor(number : Int, target : Any?, classId : Byte) : this(target, number, classId)

    override operator fun invoke(): Any? {
        return when(classId) {
            0.toByte() -> liveListStateLambda(number, target as LazyListState)
            // Line index of the given character offset in the laid-out text
            1.toByte() -> ((target as GapBuffer).buffer as TextLayoutResult).multiParagraph.getLineForOffset(number)
            2.toByte() -> homeStateIndexLambda(target as HomeUiState, number)
            else -> profileIndexStateLambda(number, target as MutableState<*>)
        }
    }
}
