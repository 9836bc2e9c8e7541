/*
 * Wraps a MutableIntState in a no-argument function and, on each call, hands that state to one of
 * fourteen top-level functions in ShelvesKt, LiveTabKt or SettingsScreenKt, returning whatever the
 * chosen function returns.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableIntState

// One class serves several lambdas; classId picks the body to run.
class ShelvesKtExternalSyntheticLambda0(
    val state: MutableIntState,
    val classId: Byte,
) : () -> Any? {

    override fun invoke(): Any? {
        // The byte is widened to Int before matching, so ids 0 through 12 select their own
        // branches and every other value, including negative bytes, runs
        // shelvesLambda$lambda$23$lambda$22 instead of failing; a new body needs an unused id
        // placed before the else branch.
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$3$lambda$2`(state)
            1 -> LiveTabKt.`liveTabLambda$lambda$47$lambda$46`(state)
            2 -> SettingsScreenKt.`settingsScreenLambda$lambda$6$lambda$5`(state)
            3 -> SettingsScreenKt.`settingsScreenLambda$lambda$9$lambda$8`(state)
            4 -> SettingsScreenKt.`settingsScreenLambda$lambda$12$lambda$11`(state)
            5 -> SettingsScreenKt.`settingsScreenLambda$lambda$15$lambda$14`(state)
            6 -> SettingsScreenKt.`settingsScreenLambda$lambda$18$lambda$17`(state)
            7 -> SettingsScreenKt.`settingsScreenLambda$lambda$21$lambda$20`(state)
            8 -> SettingsScreenKt.`settingsScreenLambda$lambda$27$lambda$26`(state)
            9 -> SettingsScreenKt.`settingsScreenLambda$lambda$36$lambda$35`(state)
            10 -> SettingsScreenKt.`settingsScreenLambda$lambda$39$lambda$38`(state)
            11 -> ShelvesKt.`shelvesLambda$lambda$29$lambda$28`(state)
            12 -> ShelvesKt.`shelvesLambda$lambda$35$lambda$34`(state)
            else -> ShelvesKt.`shelvesLambda$lambda$23$lambda$22`(state)
        }
    }
}
