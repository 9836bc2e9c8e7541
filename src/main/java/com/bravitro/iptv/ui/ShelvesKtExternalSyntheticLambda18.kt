/*
 * Holds a list and a Function1 and passes both, with the call's Composer and Int, to one of three
 * ShelvesKt functions.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

class ShelvesKtExternalSyntheticLambda18(
    val items: List<*>,
    val function: Function1<*, *>,
    val classId: Byte,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as Composer
        val intValue = second as Int
        // Any id other than 0 or 1 runs shelvesLambda$lambda$99.
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$94`(items, function, composer, intValue)
            1 -> ShelvesKt.`shelvesLambda$lambda$97`(items, function, composer, intValue)
            else -> ShelvesKt.`shelvesLambda$lambda$99`(items, function, composer, intValue)
        }
    }
}
