/*
 * Adapts three top-level functions to a two-argument function, passing the captured Function1 and
 * flags before the call's Composer and Int.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

class ShelvesKtExternalSyntheticLambda11(
    val function: Function1<*, *>,
    val flags: Int,
    val classId: Byte,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        // Arguments of any other type throw ClassCastException here; ids other than 0 and 1 run
        // shelvesLambda$lambda$74.
        val composer = first as Composer
        val intValue = second as Int
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$36`(function, flags, composer, intValue)
            1 -> LibraryTabsKt.`libraryTabsLambda$lambda$6`(function, flags, composer, intValue)
            else -> ShelvesKt.`shelvesLambda$lambda$74`(function, flags, composer, intValue)
        }
    }
}
