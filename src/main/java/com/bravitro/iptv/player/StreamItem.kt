/*
 * Renders one channel row of the live overlay. It picks the stream by index, decides whether the
 * row is the playing one, attaches a focus requester, and wires click, double-click and
 * preview-key handling into OverlayRow. A click passes the list and index to onPick together with
 * the shown category. A double-click calls toggleFavoriteWithToast and reports activity.
 */
package com.bravitro.iptv.player

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import com.bravitro.iptv.data.Stream

internal class StreamItem(
    private val items: List<Stream>,
    private val isPlayingList: Boolean,
    private val state: LiveOverlayState,
    private val playingFocus: FocusRequester,
    private val firstFocus: FocusRequester,
    private val onUserActivity: () -> Unit,
    private val onPick: (list: List<Stream>, index: Int, contextCategoryId: String?, contextCategoryName: String?) -> Unit,
    private val list: List<Stream>,
    private val ctx: Context,
    private val qualityOpenState: MutableState<Boolean>,
    private val shownIdState: MutableState<String?>,
    private val shownNameState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(it: LazyItemScope, index: Int) {
        val ch = items[index]
        // A row is selected only when this list is the playing list and the index matches, e.g.
        // playingIndex 3 selects row 3 only when isPlayingList is true.
        val selected = isPlayingList && (index == state.playingIndex)
        // The playing row takes precedence over row 0: if row 0 is playing it gets playingFocus,
        // and no row carries firstFocus.
        val mod = when {
            selected -> Modifier.focusRequester(playingFocus)
            index == 0 -> Modifier.focusRequester(firstFocus)
            else -> Modifier
        }
        val keyHandler = remember(onUserActivity) {
            StreamPreviewKeyHandler(onUserActivity, qualityOpenState)
        }
        val keyMod = mod.onPreviewKeyEvent(keyHandler)
        // Sempre troca de canal ao clicar, mesmo na lista que está tocando.
        val channelPick = remember(onPick, list, index) {
            ChannelPickAction(onPick, list, index, shownIdState, shownNameState)
        }
        val channelLong = onUserActivity
        val favToggle = remember(ctx, ch, onUserActivity) {
            ToggleFavoriteAction(ctx, ch, onUserActivity)
        }
        OverlayRow(
            selected = selected,
            onClick = channelPick,
            onUserActivity = channelLong,
            modifier = keyMod,
            onDoubleClick = favToggle,
            content = { ChannelLineContent(ch, index, selected)(this) },
        )
    }
}
