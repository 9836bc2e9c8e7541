package com.bravitro.iptv.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.R
import java.util.Locale

private const val XC_MENU = 0

/**
 * Each big tile's section needs a SECTION_TITLES key, or its ONDA title falls back to an empty
 * string.
 */
private val BIG = listOf(
    XcTile(1, "TV AO VIVO", R.drawable.ic_xco_tv),
    XcTile(2, "FILMES", R.drawable.ic_xco_movie),
    XcTile(3, "SÉRIES", R.drawable.ic_xco_series),
    XcTile(4, "KIDS", R.drawable.ic_xc_kids)
)

private val SMALL_LEFT = listOf(
    XcTile(5, "FAVORITOS", R.drawable.ic_xco_star),
    XcTile(6, "BUSCAR", R.drawable.ic_tab_search)
)

/**
 * Section -1 has no SECTION_TITLES entry; this works only because small tiles get their ONDA title
 * by recasing, so "ATUALIZAR" becomes "Atualizar".
 */
private val SMALL_RIGHT = listOf(
    XcTile(-1, "ATUALIZAR", R.drawable.ic_xc_refresh),
    XcTile(7, "AJUSTES", R.drawable.ic_tab_settings)
)

// Rótulos verbose por secção (a ONDA usa "TV ao vivo"/"Filmes"/…, não o caps
// compacto do cluster XC).
private val SECTION_TITLES: Map<Int, String> = mapOf(
    1 to "TV ao vivo",
    2 to "Filmes",
    3 to "Séries",
    4 to "Kids",
    5 to "Favoritos",
    6 to "Buscar",
    7 to "Ajustes"
)

// Catálogo plano e ordenado da ONDA (mesma ordem do cluster: 4 grandes +
// Favoritos/Buscar + Atualizar/Ajustes).
private val ONDA_ITEMS = BIG.map { tile ->
    tile.copy(title = SECTION_TITLES[tile.section] ?: "")
} + (SMALL_LEFT + SMALL_RIGHT).map { tile ->
    // Os blocos pequenos passam do caps para só a primeira letra maiúscula.
    tile.copy(title = tile.title.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) })
}

@Composable
private fun FooterItem(key: String, value: String) {
    // 0xB3FFFFFF is white at alpha 0xB3 (179/255, about 70%), so the key is dimmer than the value.
    Text("$key: ", color = Color(0xB3FFFFFF), fontSize = 14.sp)
    Text(value, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
}

@Composable
private fun FooterDot() {
    Text("   ·   ", color = Color(0xB3FFFFFF), fontSize = 14.sp)
}
