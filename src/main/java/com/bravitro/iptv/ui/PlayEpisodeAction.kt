/*
 * Starts playback of a series episode, preferring a queue of all episodes across every season and
 * falling back to the given list and index.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher

// 'play episode'
internal class PlayEpisodeAction(
    private val all: Map<Int, List<Episode>>,
    private val context: Context,
    private val series: Stream,
    private val episodes: List<Episode>,
    private val index: Int,
    private val playedHere: MutableState<Boolean>,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() {
        playedHere.value = true
        // All episodes of every season, in season order
        val flat: List<Episode> =
            java.util.TreeMap(all).values.flatten()
        var startPosition = -1
        var itemCount = 0
        val iterator = flat.iterator()
        while (true) {
            if (!iterator.hasNext()) break
            val next = iterator.next()
            // Episodes are matched by id, and the first match wins.
            if (next.id == episode.id) {
                startPosition = itemCount
                break
            }
            itemCount++
        }
        if (startPosition >= 0) {
            PlayerLauncher.playEpisodes(context, series, flat, startPosition)
            return
        }
        // This is reached only when the id is absent from the flattened list.
        PlayerLauncher.playEpisodes(context, series, episodes, index)
    }

}
