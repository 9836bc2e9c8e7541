/*
 * Binds a captured list to one of seven ShelvesKt functions, each given that list plus the
 * Composer and Int passed on the call.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

class ShelvesKtExternalSyntheticLambda17(
    val items: List<*>,
    val classId: Byte,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as Composer
        val intValue = second as Int
        // No flags value is captured here, so targets get only the list and the two call
        // arguments; ids outside 0 to 5 run shelvesLambda$lambda$93.
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$78`(items, composer, intValue)
            1 -> ShelvesKt.`shelvesLambda$lambda$80`(items, composer, intValue)
            2 -> ShelvesKt.`shelvesLambda$lambda$82`(items, composer, intValue)
            3 -> ShelvesKt.`shelvesLambda$lambda$84`(items, composer, intValue)
            4 -> ShelvesKt.`shelvesLambda$lambda$86`(items, composer, intValue)
            5 -> ShelvesKt.`shelvesLambda$lambda$88`(items, composer, intValue)
            else -> ShelvesKt.`shelvesLambda$lambda$93`(items, composer, intValue)
        }
    }
}
