package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

/** Composable restart lambda taking a flag; [id] selects the body that runs. */
class XcHomeLambda14(val flag: Boolean, val index: Int, val id: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as Composer
        val intValue = obj2 as Int
        // Only ids 0 and 1 are matched; every other id runs SettingsScreenLambda6. The flag and
        // index pass through unchanged.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda4(flag, index, composer, intValue)
            1 -> SettingsScreenLambda5(flag, index, composer, intValue)
            else -> SettingsScreenLambda6(flag, index, composer, intValue)
        }
    }
}
