/*
 * Captures a list and an Int flags value and forwards them, with the Composer and Int of each
 * call, to one of four functions in ShelvesKt or SettingsScreenKt.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

class ShelvesKtExternalSyntheticLambda23(
    val items: List<*>,
    val flags: Int,
    val classId: Byte,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as Composer
        val intValue = second as Int
        // Id 3 and any other unmatched byte run shelvesLambda$lambda$117.
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$103`(items, flags, composer, intValue)
            1 -> SettingsScreenKt.`settingsScreenLambda$lambda$168`(items, flags, composer, intValue)
            2 -> ShelvesKt.`shelvesLambda$lambda$108`(items, flags, composer, intValue)
            else -> ShelvesKt.`shelvesLambda$lambda$117`(items, flags, composer, intValue)
        }
    }
}
