/*
 * Stores two untyped objects, a boolean and two changed masks, and on invocation with a composer
 * and an int forwards them to one of five recomposition functions picked by classId. Each branch
 * casts first and second back to the types its target expects, so the object order must match the
 * classId. The two secondary constructors set classId 1 and 4 and place their arguments into the
 * shared fields.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

import com.bravitro.iptv.data.Stream

// Shared recomposition lambda for composables taking two objects, a flag and two ints.
private class ThemeArtLambda8(
    private val first: Any?,
    private val second: Any?,
    private val flag: Boolean,
    private val changed: Int,
    private val changed1: Int,
    private val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    /**
     * The corner-button form stores the scope as first and the stream as second, with classId 1.
     */
    constructor(
        scope: RowScope,
        stream: Stream,
        changed: Int,
        flag: Boolean,
        changed1: Int,
    ) : this(scope, stream, flag, changed, changed1, 1)

    /**
     * The text-and-click form stores onClick as first and text as second, and the SummaryPill
     * branch reads them back in swapped order.
     */
    constructor(
        text: String,
        onClick: Function0<Unit>,
        flag: Boolean,
        changed: Int,
        changed1: Int,
    ) : this(onClick, text, flag, changed, changed1, 4)

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as Composer
        val force = p2 as Int
        // Any classId outside 0 to 3, such as the 4 set by the text-and-click constructor, reaches
        // SummaryPill.
        return when (classId) {
            0.toByte() ->
                `GlassCard$lambda$0`(
                    first as XcTheme,
                    second as String,
                    flag,
                    changed,
                    changed1,
                    composer,
                    force,
                )
            // Unlike the other branches, LiveOverlayCornerButton receives changed before the flag,
            // matching the order of the RowScope constructor's parameters.
            1.toByte() ->
                com.bravitro.iptv.player.`LiveOverlayCornerButton$lambda$0`(
                    first as RowScope,
                    second as Stream,
                    changed,
                    flag,
                    changed1,
                    composer,
                    force,
                )
            // Casting to Function1<Stream, Unit> checks only that second is a Function1. A lambda
            // with other parameter types fails only when it is later called.
            2.toByte() ->
                `PosterCard$lambda$0`(
                    first as Stream,
                    second as Function1<Stream, Unit>,
                    flag,
                    changed,
                    changed1,
                    composer,
                    force,
                )
            3.toByte() ->
                `RailScreen$lambda$0`(
                    first as HomeUiState,
                    second as Function1<Stream, Unit>,
                    flag,
                    changed,
                    changed1,
                    composer,
                    force,
                )
            else ->
                `SummaryPill$lambda$0`(
                    second as String,
                    first as Function0<Unit>,
                    flag,
                    changed,
                    changed1,
                    composer,
                    force,
                )
        }
    }
}
