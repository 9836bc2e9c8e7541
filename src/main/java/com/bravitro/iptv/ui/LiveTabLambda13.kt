/*
 * Packs two captured values, target and extra, into a one-argument function. On each call, classId
 * picks which helper receives them along with the runtime argument. Each branch casts all three
 * values to the types its helper takes. Callers must therefore pair a classId with matching types,
 * or the cast throws ClassCastException when invoked rather than when built.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Profile
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.LiveTv

class LiveTabLambda13(val target : Any?, val extra : Any?, val classId : Byte) : Function1<Any?, Any?> {
    override operator fun invoke(lambda : Any?): Any? {
        // Ids 0 to 9 are matched explicitly, and any other byte, negatives included, reaches the
        // shelfCategoryLambda branch. That branch expects a Function2 target, a Kind extra and a
        // Category argument.
        return when(classId) {
            0.toByte() -> liveFocusChangedLambda(target as Function0<*>, extra as MutableState<*>, lambda as FocusState)
            1.toByte() -> cubeArtDrawLambda(target as Color, extra as CubePal, lambda as DrawScope)
            2.toByte() -> detailListContentLambda(target as Map<*, *>, extra as MutableIntState, lambda as LazyListScope)
            3.toByte() -> librarySearchKeyboardActionLambda(target as SoftwareKeyboardController, extra as FocusManager, lambda as KeyboardActionScope)
            4.toByte() -> liveTvDisposableEffectLambda(target as LiveTv, extra as MutableState<*>, lambda as DisposableEffectScope)
            5.toByte() -> livePlayerPositionedLambda(target as Stream, extra as LiveTv, lambda as LayoutCoordinates)
            6.toByte() -> categoryGridStreamLambda(target as Route.CategoryGrid, extra as SnapshotStateList<*>, lambda as Stream)
            7.toByte() -> backStackKeyLambda(target as SnapshotStateList<*>, extra as SaveableStateHolder, lambda as String)
            8.toByte() -> detailStreamLambda(target as Route.Detail, extra as SnapshotStateList<*>, lambda as Stream)
            // This is the only branch that passes extra before target, so the state comes first in
            // the helper call even though the primary constructor stores the Profile in target.
            9.toByte() -> settingsProfileTextLambda(extra as MutableState<*>, target as Profile, lambda as String)
            else -> shelfCategoryLambda(target as Function2<*, *, *>, extra as Kind, lambda as Category)
        }
    }

    /**
     * Stores profile as target and state as extra and fixes classId at 9. For example, invoking
     * with a String s calls settingsProfileTextLambda(state, profile, s).
     */
    constructor(state : MutableState<*>, profile : Profile) : this(profile, state, 9)
}
