package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.Stream

// Function0 that hands an episode click to one of two handlers, chosen by classId
class DetailScreenLambda0(
    private val map: Map<Int, List<Episode>>,
    private val context: Context,
    private val stream: Stream,
    private val state: MutableState<Boolean>,
    private val episode: Episode,
    private val classId: Byte
) : () -> Any? {
    override fun invoke(): Any? {
        // Any classId other than 0 goes to onEpisodeClickB, so an unexpected value still runs a
        // handler instead of failing.
        return when (classId.toInt()) {
            0 -> onEpisodeClickA(map, context, stream, state, episode)
            else -> onEpisodeClickB(map, context, stream, state, episode)
        }
    }

}
