/*
 * When invoked as a composable with a Boolean, a Composer and change flags, forwards them together
 * with the captured Boolean state to one of two targets: id 0 picks the first, any other id the
 * second.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

// Shared composable lambda taking a boolean argument.
class ShelvesLambda68(
    val state: MutableState<Boolean>,
    val classId: Byte,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId.toInt()) {
            0 -> return `$r8$lambda$qEoYT_v9hpv55L1z_gmAjhJiuQo`(state, p1 as Boolean, p2 as Composer, p3 as Int)
        }
        return `$r8$lambda$fIHz0s5ROBQz4b5zih7C0IXh_Mo`(state, p1 as Boolean, p2 as Composer, p3 as Int)
    }
}
