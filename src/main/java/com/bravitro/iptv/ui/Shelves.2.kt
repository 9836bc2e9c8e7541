package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private const val SHELF_LIMIT = 30

private val SIDE = 40.dp

/**
 * Each color starts with alpha 0xFF, so all eight are fully opaque.
 */
private val TILE_COLORS =
    listOf(
        Color(0xFF0E7490),
        Color(0xFF7C3AED),
        Color(0xFFC2410C),
        Color(0xFFBE185D),
        Color(0xFF1D4ED8),
        Color(0xFF15803D),
        Color(0xFFB91C1C),
        Color(0xFFA16207),
    )
