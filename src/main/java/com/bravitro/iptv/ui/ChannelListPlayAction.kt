/*
 * Row click handler: the first click on a channel marks it playing, records it as PlayerLauncher's
 * last live channel and adds it to Storage's recents.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher

internal class ChannelListPlayAction(
    private val ch: Stream,
    private val onPlay: (List<Stream>, Int) -> Unit,
    private val list: List<Stream>,
    private val index: Int,
    private val playing: MutableState<Stream?>,
) : () -> Unit {
    override fun invoke() {
        // A second click on the channel already playing opens the player
        if (ch.key == playing.value?.key) {
            onPlay(list, index)
        } else {
            playing.value = ch
            PlayerLauncher.lastLiveChannel = ch
            Storage.addRecentLive(ch)
        }
    }
}
