/*
 * Holds one playable item: display title and optional subtitle, its URLs, a live flag, and
 * optional history entry and channel.
 */
package com.bravitro.iptv.player

import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Stream

data class PlayItem(
    val title: String,
    val subtitle: String? = null,
    val urls: List<String>,
    val isLive: Boolean,
    val history: HistoryEntry? = null,
    val channel: Stream? = null,
)
