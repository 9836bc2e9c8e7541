/*
 * Captures title, subtitle, modifier and two Ints so a composable can run later through Function2.
 * classId 0 picks the first ComponentsKt function and any other value picks the second.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ComponentsLambda9(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val first: Int,
    val second: Int,
    val classId: Byte
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Any caller argument other than a Composer and an Int makes these casts throw
        // ClassCastException.
        val p1 = p1 as Composer
        val p2 = p2 as Int
        return when (this.classId.toInt()) {
            0 -> ComponentsKt.`$r8$lambda$2qkpOwYJGvWz96Oez7tKpPAPYnE`(this.title, this.subtitle, this.modifier, this.first, this.second, p1, p2)
            else -> ComponentsKt.`$r8$lambda$GkzDmvAyYO7te_3LhIep4W_8_nA`(this.title, this.subtitle, this.modifier, this.first, this.second, p1, p2)
        }
    }
}
