package com.bravitro.iptv.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.bravitro.iptv.data.Storage

/** Ajuste do vídeo — o "fazer caber" da tela. O modo escolhido persiste no Storage. */
object VideoFit {
    private val MODES = listOf("fit" to "Normal", "zoom" to "Preencher", "fill" to "Esticar")
    /** Níveis do zoom manual: rótulo, fator e se estica a imagem. */
    class Zoom(val label: String, val by: Float, val stretch: Boolean = false)
    private val ZOOMS = listOf(
        Zoom("Normal", 1f),
        Zoom("Zoom", 1.13f),
        Zoom("Preencher", 1.35f),
        Zoom("Esticar", 1.35f, stretch = true),
    )

    private var modeState by mutableStateOf(Storage.videoResize)
    internal var same by mutableStateOf(false)   // false = ciclo de MODES; true = ciclo de ZOOMS
    private var zoom by mutableIntStateOf(0)    // índice em ZOOMS quando no modo manual
    val mode: String get() = modeState
    /**
     * Level 0 has factor 1, so it counts as no zoom. Only levels 1 to 3 in manual mode are
     * returned.
     */
    internal val zoomNow get() = if (same && zoom > 0) ZOOMS[zoom] else null   // nível de zoom ativo (null = sem zoom)

    val label get() = "Imagem: " + if (same) ZOOMS[zoom].label
        else MODES.firstOrNull { it.first == mode }?.second ?: "Normal"

    /** O zoom vale só para o vídeo atual: volta ao Normal quando ele troca. */
    fun zoomFor(videoKey: String) {
        if (videoKey != zoomOf) { zoomOf = videoKey; zoom = 0 }
    }
    private var zoomOf = ""

    /** Avança para o próximo modo (ou o próximo nível de zoom, no modo manual). */
    fun next() {
        // Wraps around: after level 3 ("Esticar") it returns to 0.
        if (same) { zoom = (zoom + 1) % ZOOMS.size; return }
        // An unknown stored mode counts as "fit", so the next one is "zoom".
        val i = MODES.indexOfFirst { it.first == mode }.let { if (it < 0) 0 else it }
        setMode(MODES[(i + 1) % MODES.size].first)
    }

    /**
     * Keeps the state and Storage in step, so the chosen mode outlives the screen.
     */
    fun setMode(m: String) { modeState = m; Storage.videoResize = m }

}
