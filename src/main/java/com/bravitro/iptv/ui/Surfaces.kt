package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color

// Cores de superfície do tema
class Surfaces(
    val deep: Color,
    val bg: Color,
    val bg2: Color,
    val bg3: Color,
    val line: Color,
    val muted: Color,
)
