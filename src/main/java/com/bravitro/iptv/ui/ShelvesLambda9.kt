/*
 * Runs one of seven composable content bodies chosen by classId. It casts the two captured values
 * and the three invoke arguments to what each branch needs: a scope or value, the Composer, and an
 * Int. Ids 0 to 5 pick fixed bodies, and every other id falls through to coverShortcutContent,
 * which the secondary constructor targets with id 6. A capture of the wrong type surfaces only at
 * invoke, as a ClassCastException. The last branch differs from the others because its first
 * invoke argument is a Boolean, not a layout scope.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

// Lambdas de conteúdo fundidas numa só classe; `classId` escolhe o corpo.
internal class ShelvesLambda9(private val first: Any?, private val second: Any?, private val classId: Byte) :
    Function3<Any?, Any?, Any?, Any?> {
        /**
         * Stores the state first and the shortcut second. The else branch reads them back in that
         * swapped order, so the two places must change together.
         */
        constructor(shortcut: CoverShortcut, state: MutableState<*>) : this(state, shortcut, 6.toByte())
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (classId.toInt()) {
            0 -> shelfStateItem(
                first as MutableState<*>, second as MutableState<*>,
                p1 as LazyItemScope,
                p2 as Composer, p3 as Int
            )
            1 -> actionPairContent(
                first as Function0<Unit>, second as Function0<Unit>,
                p1 as Modifier,
                p2 as Composer, p3 as Int
            )
            2 -> liveTabLabelItem(
                first as Function0<Unit>, second as String, p1 as LazyItemScope,
                p2 as Composer, p3 as Int
            )
            // The function is cast with star projections, so its parameter types are not checked
            // here.
            3 -> settingsFlowContent(
                first as Function4<*, *, *, *, *>, second as FocusRequester,
                p1 as FlowRowScope,
                p2 as Composer, p3 as Int
            )
            4 -> themeSwatchContent(
                first as XcTheme, second as String,
                p1 as BoxScope, p2 as Composer,
                p3 as Int
            )
            5 -> shelfPageContent(
                first as Function1<*, *>, second as Function1<*, *>,
                p1 as BoxWithConstraintsScope,
                p2 as Composer, p3 as Int
            )
            else -> coverShortcutContent(
                second as CoverShortcut, first as MutableState<*>,
                p1 as Boolean, p2 as Composer, p3 as Int
            )
        }
    }
}
