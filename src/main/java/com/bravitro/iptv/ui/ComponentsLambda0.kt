/*
 * Adapts several three-argument composable helpers into one Function3. classId picks the helper,
 * and the captured value is always passed first.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer

class ComponentsLambda0(
    val value: String,
    val classId: Byte
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val p2 = p2 as Composer
        val p3 = p3 as Int
        // classId 0 to 2 cast p1 to Boolean, while 3 and every other value cast it to BoxScope. A
        // mismatched argument throws ClassCastException.
        return when (this.classId.toInt()) {
            0 -> ComponentsKt.`$r8$lambda$Jpb6IK_QlUDxj0RSvm6RE8GAK1I`(this.value, p1 as Boolean, p2, p3)
            1 -> LibraryTabsKt.`$r8$lambda$07jwhjPhE8R4NZ_qwIu2q3Y4EUk`(this.value, p1 as Boolean, p2, p3)
            2 -> ParentalPinKt.`$r8$lambda$wL5UTCAck6zEE426vye5Er0BxZs`(this.value, p1 as Boolean, p2, p3)
            3 -> SettingsScreenKt.`$r8$lambda$jKT6M0d_GRJNSE_Tt__sO7LKIxs`(this.value, p1 as BoxScope, p2, p3)
            else -> SettingsScreenKt.`$r8$lambda$XhcVfyDO1ZKiGayg7lmr7ILR5b0`(this.value, p1 as BoxScope, p2, p3)
        }
    }
}
