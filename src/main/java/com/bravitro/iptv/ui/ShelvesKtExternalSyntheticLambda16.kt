/*
 * Carries a String and an Int flags value and forwards them, with the Composer and Int of each
 * call, to one of six functions in ShelvesKt, ActivationScreenKt, ComponentsKt or UpdateDialogKt.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

class ShelvesKtExternalSyntheticLambda16(
    val text: String,
    val flags: Int,
    val classId: Byte,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as Composer
        val intValue = second as Int
        // Ids 0 to 4 pick named branches; 5 and any other byte run updateDialogLambda$lambda$6.
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$77`(text, flags, composer, intValue)
            1 -> ActivationScreenKt.`activationScreenLambda$lambda$2`(text, flags, composer, intValue)
            2 -> ComponentsKt.`componentsLambda$lambda$3`(text, flags, composer, intValue)
            3 -> ComponentsKt.`componentsLambda$lambda$4`(text, flags, composer, intValue)
            4 -> ShelvesKt.`shelvesLambda$lambda$5`(text, flags, composer, intValue)
            else -> UpdateDialogKt.`updateDialogLambda$lambda$6`(text, flags, composer, intValue)
        }
    }
}
