/*
 * Turns an index and two captured values into a no-argument function, and classId selects which
 * helper gets them on invoke. Values of classId other than 0, 1 or 2 go to settingsListItemLambda,
 * where the index is passed last.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

import com.bravitro.iptv.data.PanelPlaylist

class LiveTabLambda15(val classId : Byte, val liveIndex : Int, val target : Any?, val extra : Any?) : Function0<Any?> {
    override operator fun invoke(): Any? {
        return when(classId) {
            0.toByte() -> liveEnterListLambda(target as LiveEnter, liveIndex, extra as LazyListState)
            1.toByte() -> homeStateIndexSelectLambda(target as HomeUiState, liveIndex, extra as MutableIntState)
            2.toByte() -> settingsPlaylistLambda(liveIndex, target as PanelPlaylist, extra as Function0<*>)
            else -> settingsListItemLambda(target as Function1<*, *>, extra as List<*>, liveIndex)
        }
    }

    /**
     * Fixes classId at 3, storing the function as target and the list as extra. Invoke then calls
     * settingsListItemLambda(function, list, index).
     */
    constructor(function : Function1<*, *>, list : List<*>, index : Int) : this(3, index, function, list)

    /**
     * Fixes classId at 2 with the playlist as target and the function as extra, which matches the
     * casts in that branch.
     */
    constructor(index : Int, playlist : PanelPlaylist, function : Function0<*>) : this(2, index, playlist, function)
}
