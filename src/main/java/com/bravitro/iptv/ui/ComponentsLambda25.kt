/*
 * Holds a BoxScope, a Stream and an index for a callback. On invoke it forwards them with the
 * Composer and Int to one of three ComponentsKt functions selected by classId.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Stream

class ComponentsLambda25(
    val scope: BoxScope,
    val stream: Stream,
    val index: Int,
    val classId: Byte
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val p1 = p1 as Composer
        val p2 = p2 as Int
        // Only 0 and 1 are matched explicitly, so every other classId falls through to the last
        // function.
        return when (this.classId.toInt()) {
            0 -> ComponentsKt.`$r8$lambda$xcxY_FD0wvxtwcFLpDMwSPhKiBA`(this.scope, this.stream, this.index, p1, p2)
            1 -> ComponentsKt.`$r8$lambda$4zsOfIZOcb06FemmyF37bq1Fcrk`(this.scope, this.stream, this.index, p1, p2)
            else -> ComponentsKt.`$r8$lambda$AMRs5XsCCW5pg4Nu5bISxjvKRAo`(this.scope, this.stream, this.index, p1, p2)
        }
    }
}
