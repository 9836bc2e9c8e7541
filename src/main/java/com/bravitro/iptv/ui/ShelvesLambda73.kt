/*
 * Captures a kind, a title, two callbacks, a flag and two ints. When invoked with a Composer and
 * change flags, it passes all of them unchanged to one of two targets: id 0 picks the first, any
 * other id the second.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Kind

// Shared composable lambda for a shelf of the given kind.
class ShelvesLambda73(
    val kind: Kind,
    val title: String,
    val onSelect: Function1<Any?, Any?>,
    val onAction: Function0<Any?>,
    val flag: Boolean,
    val first: Int,
    val second: Int,
    val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (classId.toInt() == 0) {
            val composer = p1 as Composer
            return `$r8$lambda$gygsLSqApo5xo_dktWreyBg9cBE`(kind, title, onSelect, onAction, flag, first, second, composer, p2 as Int)
        }
        val composer = p1 as Composer
        return `$r8$lambda$xBYM549TaU1HiX0lXENwsIwWB_c`(kind, title, onSelect, onAction, flag, first, second, composer, p2 as Int)
    }
}
