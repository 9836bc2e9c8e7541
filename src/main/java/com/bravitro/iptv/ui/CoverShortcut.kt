package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Stream

/** Atalho de capa para uma categoria, opcionalmente com um stream. */
data class CoverShortcut(
    val label: String,
    val kind: Kind,
    val category: Category,
    val color: Color,
    val stream: Stream? = null,
    val kids: Boolean = false,
)
