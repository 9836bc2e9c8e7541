/*
 * Runs one of three recomposition bodies chosen by classId, passing along the two captured values,
 * changed and defaults, with the Composer and Int taken from invoke. Id 0 is the stream card, id 1
 * is the titled action, and any other id is the settings label.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.bravitro.iptv.data.Stream

// Lambdas de recomposição fundidas numa só classe; `classId` escolhe o corpo.
internal class ShelvesLambda8(private val first: Any?, private val second: Any?, private val changed: Int, private val defaults: Int, private val classId: Byte) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId.toInt()) {
            0 -> recomposeStreamCard(
                first as Stream, second as Modifier, changed, defaults,
                p1 as Composer, p2 as Int
            )
            // The casts only fail at invoke, with a ClassCastException, if the captured values
            // don't match the chosen branch.
            1 -> recomposeTitledAction(
                first as String, second as Function0<Unit>, changed, defaults,
                p1 as Composer, p2 as Int
            )
            else -> recomposeSettingsLabel(
                first as String, second as String, changed, defaults,
                p1 as Composer, p2 as Int
            )
        }
    }
}
