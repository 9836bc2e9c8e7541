package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color

/**
 * Paleta do cubo.
 * [top] é a tampa, [left]/[right] são as laterais, [play] o degradê do player.
 */
private class CubePal(
    val edge: List<Color>,
    val top: List<Pair<Float, Color>>,
    val left: List<Pair<Float, Color>>,
    val right: List<Pair<Float, Color>>,
    val play: List<Color>,
    val speed: Color,
    val halo: Pair<Color, Color>,
    val hl: Float,
    val sw: Float,
)
