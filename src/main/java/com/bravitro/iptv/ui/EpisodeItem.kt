package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher

class EpisodeItem(
    private val items: List<Episode>,
    private val tick: Int,
    private val allHistory: Map<String, Any?>,
    private val ctx: Context,
    private val series: Stream,
    private val episodes: List<Episode>,
    private val backFocus: FocusRequester,
    private val playedHereState: MutableState<Boolean>,
    private val targetState: MutableState<String?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        val `$dirty` =
            p4 or if ((p4 and 6) == 0) (if (p3.changed(p1)) 4 else 2) or p4 else p4
        val `$dirty1` =
            `$dirty` or if ((`$dirty` and 0x30) == 0) (if (p3.changed(p2)) 0x20 else 0x10) else 0x0
        // Skip recomposition when neither the item scope nor the index changed.
        if (p3.shouldExecute((`$dirty1` and 0x93) != 0x92, `$dirty1` and 0x1)) {
            val ep = items[p2]
            p3.startReplaceGroup(-1958218935)
            val id = ep.id
            // History is read again when tick or the episode id changes. Bumping tick forces a
            // fresh Storage read even for the same episode.
            val historyChanged = p3.changed(tick) or p3.changed(id)
            // Remembered slots are read in a fixed order, history first and then the action.
            // Swapping the two reads would hand each one the other's cached value.
            var remembered = p3.rememberedValue()
            if (historyChanged || remembered == Composer.Empty) {
                remembered = Storage.historyFor(PlayerLauncher.episodeKey(ep))
                p3.updateRememberedValue(remembered)
            }
            // This may be null and is passed to the card content unchanged.
            val entry = remembered as HistoryEntry?
            val actionChanged = p3.changedInstance(allHistory) or
                    p3.changedInstance(ep) or
                    p3.changedInstance(ctx) or
                    p3.changedInstance(series) or
                    p3.changedInstance(episodes) or
                    ((((`$dirty1` and 0x70) xor 0x30) > 32 && p3.changed(p2)) || (`$dirty1` and 0x30) == 32)
            var onClick = p3.rememberedValue()
            if (actionChanged || onClick == Composer.Empty) {
                onClick = EpisodePlayAction(
                    allHistory = allHistory,
                    ctx = ctx,
                    series = series,
                    episodes = episodes,
                    i = p2,
                    playedHereState = playedHereState,
                    ep = ep,
                )
                p3.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            FocusBox(
                onClick = onClick as () -> Unit,
                modifier = Modifier
                    .width(210.dp)
                    .then(
                        if (ep.id == targetState.value) {
                            Modifier.focusRequester(backFocus)
                        } else {
                            Modifier
                        }
                    ),
                focusScale = 1.05f,
                content = rememberComposableLambda(
                    1937132839,
                    EpisodeCardContent(
                        ep = ep,
                        series = series,
                        entry = entry,
                    ),
                    p3
                ),
                composer = p3,
                changed = 0x30006000,
                changed1 = 0x1ec
            )
            // This closes the replace group opened for this episode.
            p3.endReplaceGroup()
            return
        } else p3.skipToGroupEnd()
    }
}
