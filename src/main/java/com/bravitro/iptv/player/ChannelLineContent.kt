/*
 * Draws one channel line inside the row scope it is given.
 */
package com.bravitro.iptv.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.bravitro.iptv.data.Stream

internal class ChannelLineContent(
    private val ch: Stream,
    private val index: Int,
    private val isPlaying: Boolean,
) {
    @Composable
    operator fun invoke(it: RowScope) {
        // Passes a one-based number, so index 0 is shown as channel 1.
        ChannelLine(it, ch, index + 1, isPlaying)
    }
}
