/*
 * Wraps a captured target, flag and index as a two-argument callback. On invoke, classId picks
 * which helper receives them together with the Composer and Int given at call time.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.LiveOverlayKt

class ComponentsLambda11(
    val target: Any?,
    val flag: Boolean,
    val index: Int,
    val classId: Byte
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val p1 = p1 as Composer
        val p2 = p2 as Int
        // Values 0 and 1 need target to be a BoxScope and any other value needs a Stream,
        // otherwise the cast throws.
        return when (this.classId.toInt()) {
            0 -> ComponentsKt.`$r8$lambda$NywiKpP9Z4WxA7OMWvaPhXF2Z6M`(this.target as BoxScope, this.flag, this.index, p1, p2)
            1 -> ComponentsKt.`$r8$lambda$s63qAn_2h2Q2UEdIkmJSDdGz20o`(this.target as BoxScope, this.flag, this.index, p1, p2)
            else -> LiveOverlayKt.`$r8$lambda$W6TV37w1Z2PA09VNapIBpSvWimI`(this.target as Stream, this.flag, this.index, p1, p2)
        }
    }
}
