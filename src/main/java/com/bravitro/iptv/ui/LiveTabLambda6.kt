/*
 * Links a list row's index, list state and focus requester to a focus callback: classId 0 handles
 * focus enter or exit, and any other id sets focus properties.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusEnterExitScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class LiveTabLambda6(val index: Int, val listState: LazyListState, val focusRequester: FocusRequester, val classId: Byte) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (classId) {
        0.toByte() -> liveListFocusEnterExit(index, listState, focusRequester, value as FocusEnterExitScope)
        else -> liveListFocusProperties(index, listState, focusRequester, value as FocusProperties)
    }
}
