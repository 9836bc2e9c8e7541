package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Storage

/**
 * round is Compose state, so changing it recomposes its readers. Storage is read once, and setting
 * round does not write back to it.
 */
object XcLook {
    /**
     * “REDONDO” (Xtream/Xcine): cantos arredondados nos cartões.
     * Desligado = bordas retas. Valor inicial vem de `Storage.xcRoundTiles`.
     */
    var round by mutableStateOf(Storage.xcRoundTiles)
}
