package com.bravitro.iptv.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Stream

/** Estado observável do overlay do player ao vivo. */
class LiveOverlayState {
    /** Lista de canais visível no overlay. */
    var listVisible by mutableStateOf(false)
    var bannerVisible by mutableStateOf(false)
    /** Índice do canal em reprodução dentro de [channels]. */
    var playingIndex by mutableIntStateOf(0)
    /** Lista de canais corrente. */
    var channels by mutableStateOf<List<Stream>>(emptyList())
    /**
     * Null until a category is set.
     */
    var categoryId by mutableStateOf<String?>(null)
    var categoryName by mutableStateOf<String?>(null)
    var buffering by mutableStateOf(false)
    var hasPrevious by mutableStateOf(false)
}
