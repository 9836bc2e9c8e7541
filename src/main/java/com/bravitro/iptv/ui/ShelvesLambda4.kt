package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState

// Action over two states shared by several screens; classId selects which one runs.
class ShelvesLambda4(
    @JvmField val firstState: MutableState<*>,
    @JvmField val secondState: MutableState<*>,
    @JvmField val classId: Byte,
) : Function0<Any?> {

    /**
     * classId 0 to 2 select a handler; every other value runs onShelvesStatesDismiss. Both states
     * are passed in stored order.
     */
    override fun invoke(): Any? {
        return when (classId.toInt()) {
            0 -> onShelvesStatesClick(firstState, secondState)
            1 -> onDetailStatesClick(firstState, secondState)
            2 -> onDetailStatesDismiss(firstState, secondState)
            else -> onShelvesStatesDismiss(firstState, secondState)
        }
    }
}
