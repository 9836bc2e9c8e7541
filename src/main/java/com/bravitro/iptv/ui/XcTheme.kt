/*
 * Bundles one keyed color palette into an immutable value with data class equality.
 */
package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color

/**
 * If omitted, ui reuses accent.
 */
data class XcTheme(val key:String,val name:String,val bgTop:Color,
    val bgBottom:Color, val w1:Color,val w2:Color,val w3:Color,val accent:Color,
    val nameGrad: List<Color> = BRAND_NAME_GRADIENT, val ui: Color = accent)
