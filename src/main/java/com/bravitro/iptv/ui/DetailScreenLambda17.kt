/*
 * Holds a context and two boolean states and passes them unchanged to a tab handler when called.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.MutableState

// Function0 that runs one of three tab handlers, chosen by classId
class DetailScreenLambda17(
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val state1: MutableState<Boolean>,
    private val classId: Byte
) : () -> Any? {
    override fun invoke(): Any? {
        return when (classId.toInt()) {
            0 -> onTabA(context, state, state1)
            // Any classId other than 0 or 1 falls through to onTabC.
            1 -> onTabB(context, state, state1)
            else -> onTabC(context, state, state1)
        }
    }

}
