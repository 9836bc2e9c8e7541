/*
 * Binds a target and two Ints to a two-argument callback. classId 0 calls into ComponentsKt with
 * target as a String, and any other value calls into DetailScreenKt with target as a Stream.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Stream

class ComponentsLambda22(
    val classId: Byte,
    val firstValue: Int,
    val secondValue: Int,
    val target: Any?
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val p1 = p1 as Composer
        val p2 = p2 as Int
        return when (this.classId.toInt()) {
            0 -> ComponentsKt.`$r8$lambda$v1huHQGbmZg_YRrnVrBn5_kR5WM`(this.target as String, this.firstValue, this.secondValue, p1, p2)
            else -> DetailScreenKt.`$r8$lambda$Jca3FKIfSjfXAJ0aoksk_CiIRIY`(this.target as Stream, this.firstValue, this.secondValue, p1, p2)
        }
    }
}
