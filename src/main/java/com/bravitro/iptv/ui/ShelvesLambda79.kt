/*
 * When invoked as a composable with a Composer and flags, passes the captured list, callback and
 * Int to one of two targets: id 0 picks the first, any other id the second.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

// Shared composable lambda over a list and a callback.
class ShelvesLambda79(
    val list: List<*>,
    val function: Function1<Any?, Any?>,
    val i: Int,
    val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (classId.toInt() == 0) {
            return `$r8$lambda$7A2PPYXOLUF1oa4SRA2J5hp35pE`(list, function, i, p1 as Composer, p2 as Int)
        }
        return `$r8$lambda$EEnvUIyGpoc5SZd1vJhP8sexAHk`(list, function, i, p1 as Composer, p2 as Int)
    }
}
