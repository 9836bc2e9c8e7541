/*
 * Holds two untyped captures and, per classId, casts them and both call arguments to what one of
 * five functions expects. Branch 3 reads the arguments as a Kind and a Category instead of a
 * Composer and an Int, so callers of that id pass different values.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextMeasurer

import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind

class ShelvesKtExternalSyntheticLambda28(
    val captured1: Any?,
    val captured2: Any?,
    val classId: Byte,
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        // Captures are checked only when invoke runs, so a classId that does not match the stored
        // types fails then with ClassCastException; ids other than 0 to 3 take the StyleAskKt
        // branch.
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$187$lambda$186$lambda$185`(
                captured1 as Function1<*, *>, captured2 as MutableState<*>, first as Composer, second as Int
            )
            1 -> ActivationScreenKt.`activationScreenLambda$lambda$3$lambda$0`(
                captured1 as Function0<*>, captured2 as FocusRequester, first as Composer, second as Int
            )
            2 -> ComponentsKt.`componentsLambda$1$1$2$lambda$2$lambda$1`(
                captured1 as Function3<*, *, *, *>, captured2 as MutableState<*>, first as Composer, second as Int
            )
            3 -> MainActivityKt.`mainActivityLambda$lambda$5$lambda$4`(
                captured1 as Route.CategoryGrid, captured2 as SnapshotStateList<*>, first as Kind, second as Category
            )
            else -> StyleAskKt.`styleAskLambda$lambda$7$lambda$6`(
                captured1 as MenuStyle, captured2 as TextMeasurer, first as Composer, second as Int
            )
        }
    }
}
