/*
 * Packs the arguments of three different composable bodies into one Function2 object with shared
 * fields, and on invoke casts the untyped fields back to the types the body chosen by id expects.
 * Ids 0 and 1 carry a HomeUiState and differ only in the body they call; id 2 carries a RowScope,
 * a LiveEnter and a String, so what holder, slot and value hold depends on id.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/**
 * Composable restart lambda; [holder], [slot] and [value] hold a home state, a
 * content lambda and a callback for ids 0 and 1, or a row scope, a live entry
 * and a label for id 2.
 */
class XcHomeLambda18 private constructor(
    val id: Byte,
    val holder: Any?,
    val shelves: Function1<*, *>,
    val livePreview: Function2<*, *, *>,
    val slot: Any?,
    val value: Any?,
    val onClick: Function0<*>,
    val index: Int,
    val count: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Fixes id at 2 and stores the LiveEnter in slot and the String in value, matching the casts
     * in the else branch.
     */
    constructor(
        scope: RowScope,
        s: String,
        enter: LiveEnter,
        function: Function0<*>,
        function1: Function1<*, *>,
        function2: Function2<*, *, *>,
        i: Int,
        i1: Int,
    ) : this(2, scope, function1, function2, enter, s, function, i, i1)

    /**
     * Takes the id from the caller; only 0 or 1 suits this field layout, since any other id
     * reaches the else branch, which casts holder to RowScope.
     */
    constructor(
        state: HomeUiState,
        function: Function1<*, *>,
        function1: Function2<*, *, *>,
        function2: Function2<*, *, *>,
        function3: Function1<*, *>,
        function4: Function0<*>,
        i: Int,
        i1: Int,
        b: Byte,
    ) : this(b, state, function, function1, function2, function3, function4, i, i1)

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val i2 = this.count
        val function0 = this.onClick
        return when (this.id.toInt()) {
            0 -> {
                val homeUiState = holder as HomeUiState
                val content = slot as Function2<*, *, *>
                val callback = value as Function1<*, *>
                val composer = obj as Composer
                val intValue = obj2 as Int
                xcHomeLambda10(homeUiState, this.shelves, this.livePreview, content, callback, function0, index, i2, composer, intValue)
            }
            1 -> {
                val homeUiState2 = holder as HomeUiState
                val content2 = slot as Function2<*, *, *>
                val callback2 = value as Function1<*, *>
                val composer = obj as Composer
                val intValue = obj2 as Int
                homeScreenLambda2(homeUiState2, this.shelves, this.livePreview, content2, callback2, function0, index, i2, composer, intValue)
            }
            else -> {
                // Here slot and value swap roles compared with ids 0 and 1: value holds the label
                // and slot holds the LiveEnter.
                val scope = holder as RowScope
                val str = value as String
                val liveEnter = slot as LiveEnter
                val composer = obj as Composer
                val intValue = obj2 as Int
                liveTabLambda2(scope, str, liveEnter, function0, this.shelves, this.livePreview, index, i2, composer, intValue)
            }
        }
    }
}
