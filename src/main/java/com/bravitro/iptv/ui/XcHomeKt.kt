package com.bravitro.iptv.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.R
import java.util.Locale
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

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

object XcHomeKt {

  // Tile "onda": orbe circular com ícone e rótulo; cresce ao receber foco.
  @Composable
  private fun OndaTile(
    tile: XcTile,
    theme: XcTheme,
    wide: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
  ) {
    var focused by remember { mutableStateOf(false) }
    // Escala do tile quando focado
    val s = focusScaleOf(if (focused) if (wide) 1.12f else 1.15f else 1f, "onda")
    // Focus lightens the orb further toward white, 15% instead of 7% of the way from the
    // background colour.
    val orb = lerp(theme.bgBottom, Color.White, if (focused) 0.15f else 0.07f)
    val orbDp = if (wide) 196.dp else 72.dp
    val faceDp = if (wide) 184.dp else 64.dp
    // The caller's modifier always lands on the orb box. In compact mode it does not reach the
    // labelled column.
    val content: @Composable (Modifier) -> Unit = { m ->
      Box(modifier = m.size(orbDp).scale(s, s), contentAlignment = Alignment.Center) {
        // The glow is the first child, so it is drawn beneath the Surface face.
        if (focused) {
          Box(
            Modifier
              .size(orbDp)
              .background(
                Brush.radialGradient(listOf(theme.accent.copy(alpha = 0.45f), Color.Transparent)),
                CircleShape,
              ),
          )
        }
        // Focus is read from this Surface, the focusable element. The face shrinks 6dp while the
        // whole box scales: 184dp becomes 178 × 1.12 ≈ 199dp when wide, and 64dp becomes 58 × 1.15
        // ≈ 67dp when compact.
        Surface(
          onClick = onClick,
          modifier = Modifier.onFocusChanged { focused = it.isFocused }.size(if (focused) faceDp - 6.dp else faceDp),
          shape = CircleShape,
          color = orb.copy(alpha = if (focused) 0.88f else 0.78f),
          border = BorderStroke(
            if (focused) if (wide) 3.dp else 2.5.dp else 1.5.dp,
            SolidColor(if (focused) theme.accent else Color(0x47FFFFFF)),
          ),
        ) {
          if (wide) {
            // Modo largo: ícone numa placa circular e título, centrados no orbe
            Column(
              modifier = Modifier.fillMaxSize(),
              verticalArrangement = Arrangement.Center,
              horizontalAlignment = Alignment.CenterHorizontally,
            ) {
              Box(
                Modifier
                  .size(76.dp)
                  .background(Color(0x1FFFFFFF), CircleShape)
                  .border(1.dp, Color(0x40FFFFFF), CircleShape),
                contentAlignment = Alignment.Center,
              ) {
                Icon(painterResource(tile.icon), null, tint = Color.White, modifier = Modifier.size(40.dp))
                // The accent dot sits in the badge's top-right corner, inset 7dp.
                Box(
                  Modifier
                    .align(Alignment.TopEnd)
                    .padding(7.dp)
                    .size(12.dp)
                    .background(theme.accent, CircleShape),
                )
              }
              Spacer(Modifier.height(12.dp))
              // Titles stay on one line and are cut at the edge with no ellipsis.
              Text(
                tile.title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = if (focused) FontWeight.Bold else FontWeight.SemiBold,
                overflow = TextOverflow.Clip,
                maxLines = 1,
              )
            }
          } else {
            Box(Modifier.fillMaxSize(), Alignment.Center) {
              Icon(painterResource(tile.icon), null, tint = Color.White, modifier = Modifier.size(30.dp))
            }
          }
        }
      }
    }
    if (wide) {
      content(modifier)
    } else {
      // Modo compacto: coluna com o orbe e o rótulo por baixo
      Column(Modifier.width(88.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The fixed 88dp column fits the scaled orb, since 72 × 1.15 ≈ 82.8dp.
        content(modifier)
        Spacer(Modifier.height(4.dp))
        Text(
          tile.title,
          color = if (focused) Color.White else Color(0xE6FFFFFF),
          fontSize = 13.sp,
          fontWeight = if (focused) FontWeight.Bold else FontWeight.SemiBold,
          overflow = TextOverflow.Clip,
          maxLines = 1,
        )
      }
    }
  }

}

private inline fun MutableState<String>.component1(): String {
    return value
}

private inline fun MutableState<String>.component2(s: String) {
    value = s
}

private fun Function0<Unit>.restartXcUpdating(i: Int, composer: Composer, i1: Int): Unit {
    // OR-ing in 1 sets the force bit in the changed flags, so the restarted XcUpdating recomposes
    // instead of skipping.
    XcUpdating(this, composer, Updater.updateChangedFlags(i or 1))
}

private fun Modifier.acrossCorners(i: Int, list: List<FocusRequester>): Modifier {
    // Indices other than 5 and 6 get no focus overrides.
    return focusProperties { linkCorners(i, list, this) }
}

// Lets focus move right from tile 5 to tile 6 and left from tile 6 to tile 5.
private fun linkCorners(i: Int, list: List<FocusRequester>, focusPropertiesScope: FocusProperties): Unit {
    // The list must hold at least seven requesters, or get(6) throws.
    if (i == 5) {
        focusPropertiesScope.right = list.get(6)
    }
    if (i == 6) {
        focusPropertiesScope.left = list.get(5)
    }
}

fun xcContentsChanged(): Unit {
    XcMemory.updated = false
}

private fun xcSuffix(): String? {
    return null
}
