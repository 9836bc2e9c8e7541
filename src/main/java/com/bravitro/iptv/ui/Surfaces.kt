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

/** The constructor in the form Java can call (Surf.java): Kotlin hides constructors taking [Color]. */
@JvmName("surfaces")
fun surfaces(deep: Color, bg: Color, bg2: Color, bg3: Color, line: Color, muted: Color) =
    Surfaces(deep, bg, bg2, bg3, line, muted)
