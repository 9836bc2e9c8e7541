/*
 * Turns one captured MutableState into a no-argument action by passing it to one of twelve
 * handlers chosen by classId, and returns that handler's result.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState

// Action over a single state shared by several screens; classId selects which one runs.
class ShelvesLambda38(
    @JvmField val state: MutableState<*>,
    @JvmField val classId: Byte,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Values 0 through 10 map to the handlers listed here. Eleven and every other byte value,
        // negatives included, reach onShelvesStateDismiss.
        return when (classId.toInt()) {
            0 -> onShelvesStateClick(state)
            1 -> onDetailStateClick(state)
            2 -> onDetailStateDismiss(state)
            3 -> onExpiryNoticeClick(state)
            4 -> onExpiryNoticeDismiss(state)
            5 -> onMainStateClick(state)
            6 -> onMainStateDismiss(state)
            7 -> onProfilesStateClick(state)
            8 -> onSettingsStateClick(state)
            9 -> onSettingsStateDismiss(state)
            10 -> onSettingsStateConfirm(state)
            else -> onShelvesStateDismiss(state)
        }
    }
}
