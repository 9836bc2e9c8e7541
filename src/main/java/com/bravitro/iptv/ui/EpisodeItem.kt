/*
 * Renders one episode card in a lazy list. It picks the episode at the index, reads its watch
 * history from Storage, and shows an EpisodeRow inside a FocusBox that is 210 dp wide and grows to
 * 1.05 when focused. A click runs a PlayEpisodeAction built from the series, the full episode
 * list, the history map, the index and the shared playedHereState. The card whose id equals
 * targetState gets the backFocus requester.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher

class EpisodeItem(
    private val items: List<Episode>,
    private val tick: Int,
    private val allHistory: Map<Int, List<Episode>>,
    private val ctx: Context,
    private val series: Stream,
    private val episodes: List<Episode>,
    private val backFocus: FocusRequester,
    private val playedHereState: MutableState<Boolean>,
    private val targetState: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val ep = items[index]
        val id = ep.id
        // History is read again when tick or the episode id changes. Bumping tick forces a
        // fresh Storage read even for the same episode.
        // This may be null and is passed to the card content unchanged.
        val entry = remember(tick, id) { Storage.historyFor(PlayerLauncher.episodeKey(ep)) }
        // Only a change to one of these keys rebuilds the action. playedHereState is not a key, so
        // every rebuild receives the same state object.
        val onClick = remember(allHistory, ep, ctx, series, episodes, index) {
            PlayEpisodeAction(
                all = allHistory,
                context = ctx,
                series = series,
                episodes = episodes,
                index = index,
                playedHere = playedHereState,
                episode = ep,
            )
        }
        FocusBox(
            onClick = onClick,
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
            content = { EpisodeRow(ep, series, entry) },
        )
    }
}
