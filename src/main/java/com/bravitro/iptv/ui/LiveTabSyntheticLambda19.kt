/*
 * Adapts a one-argument callback for two focus lambdas that share the captured LiveEnter. classId
 * 0 treats the argument as a FocusEnterExitScope, and any other id treats it as FocusProperties;
 * either way it goes with LiveEnter to a function in LiveTabKt.
 */
package com.bravitro.iptv.ui

import androidx.compose.ui.focus.FocusEnterExitScope
import androidx.compose.ui.focus.FocusProperties

/** Function object shared by two focus lambdas; [classId] selects which body runs. */
public class LiveTabSyntheticLambda19(
    public val enter: LiveEnter,
    public val classId: Byte,
) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? {
        return when (classId.toInt()) {
            0 -> LiveTabKt.lambda_vPILLFlyZyQ_AK1GGN12fk8NwJY(
                enter,
                argument as FocusEnterExitScope,
            )
            else -> LiveTabKt.lambda_wSurpka6cnWICAywGp7nQWK1KIA(
                enter,
                argument as FocusProperties,
            )
        }
    }
}
