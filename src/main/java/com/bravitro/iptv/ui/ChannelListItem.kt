/*
 * Renders one channel row by index and hands ChannelRow a focus callback and a play callback, each
 * remembered per stream. The row counts as playing when its key matches the shared playing stream,
 * and only the row at playingIdx gets playingFocus, so focus can be requested back onto it.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.bravitro.iptv.data.Stream

class ChannelListItem(
    private val items: List<Stream>,
    private val focused: MutableState<Stream?>,
    private val onPlay: (List<Stream>, Int) -> Unit,
    private val list: List<Stream>,
    private val playingIdx: Int,
    private val playingFocus: FocusRequester,
    private val playing: MutableState<Stream?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val ch = items[i]
        // Keys are compared, not objects, so a rebuilt Stream with the same key still shows as
        // playing.
        val playingKey = ch.key == playing.value?.key
        val onFocus = remember(focused, ch) { ChannelListFocusAction(ch, focused) }
        val onPlayClick = remember(ch, onPlay, list, i) {
            ChannelListPlayAction(ch, onPlay, list, i, playing)
        }
        val focusMod =
            if (i == playingIdx) Modifier.focusRequester(playingFocus) else Modifier
        ChannelRow(ch, playingKey, onFocus, onPlayClick, focusMod)
    }
}
