/*
 * Renders one stream version row in the quality list. Row 0 takes the versions focus requester and
 * is always drawn as selected. A click runs a remembered action built from the index, the stream,
 * the activity callback and the quality-open flag.
 */
package com.bravitro.iptv.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.bravitro.iptv.data.Stream

internal class StreamVersionItem(
    private val items: List<Stream>,
    private val versionsFocus: FocusRequester,
    private val onUserActivity: () -> Unit,
    private val qualityOpenState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(it: LazyItemScope, index: Int) {
        val v = items[index]
        val first = index == 0
        val modVer = if (first) Modifier.focusRequester(versionsFocus) else Modifier
        // The action is rebuilt only when the index, the version or the callback changes.
        val onVersionClick = remember(index, v, onUserActivity) {
            StreamVersionClickAction(index, v, onUserActivity, qualityOpenState)
        }
        OverlayRow(
            selected = first,
            onClick = onVersionClick,
            onUserActivity = onUserActivity,
            modifier = modVer,
            content = StreamVersionRowContent(v, index),
        )
    }
}
