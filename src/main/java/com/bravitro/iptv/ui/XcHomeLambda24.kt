/*
 * Forwards a composable call to one of four bodies chosen by id, passing the stored callback and
 * index along with the Composer and Int taken from its two arguments.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

/** Composable restart lambda taking a callback; [id] selects the body that runs. */
class XcHomeLambda24(val onOpenVod: Function0<*>, val index: Int, val id: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val i = this.index
        val function0 = this.onOpenVod
        val composer = obj as Composer
        val intValue = obj2 as Int
        // Ids other than 0, 1 and 2 all run StyleAskLambda2.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda17(function0, i, composer, intValue)
            1 -> SettingsScreenLambda14(function0, i, composer, intValue)
            2 -> SettingsScreenLambda15(function0, i, composer, intValue)
            else -> StyleAskLambda2(function0, i, composer, intValue)
        }
    }
}
