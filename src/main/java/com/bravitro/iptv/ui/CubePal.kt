package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color

/**
 * Paleta do cubo.
 * [top] é a tampa, [left]/[right] são as laterais, [play] o degradê do player.
 */
internal class CubePal(
    val edge: List<Color>,
    val top: List<Pair<Color, Float>>,
    val left: List<Pair<Color, Float>>,
    val right: List<Pair<Color, Float>>,
    val play: List<Color>,
    val speed: Color,
    val halo: Pair<Color, Float>,
    val hl: Float,
    val sw: Float,
)
