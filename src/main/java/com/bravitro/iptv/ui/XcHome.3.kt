package com.bravitro.iptv.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.layout.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// =====================================================================
//  ONDAS — atalhos das categorias no menu principal
//  Mostra os ÍCONES das categorias e abre direto a categoria/seção
//  escolhida.
// =====================================================================
// Itens do menu Ondas.
private val ONDA_ITEMS: List<XcTile> = emptyList()

private fun isOndaFocused(s: MutableState<Boolean>): Boolean = s.value

private fun setOndaFocused(s: MutableState<Boolean>, v: Boolean) { s.value = v }

/**
 * Only gaining focus sets the flag, so losing focus leaves it true, unlike RetroTile, which
 * follows both.
 */
private fun onOndaFocusChanged(s: MutableState<Boolean>, f: FocusState) { if (f.isFocused) setOndaFocused(s, true) }

// Navegação vertical: o item 4 posições adiante / atrás.
private fun setOndaFocusDown(reqs: List<FocusRequester>, i: Int, p: FocusProperties) { p.down = reqs[i + 4] }

private fun selectOnda(i: Int, onConfig: () -> Unit, st: HomeUiState) { openOnda(onConfig, st, i) }

/**
 * Only valid for i >= 4; a smaller index makes reqs[i - 4] throw IndexOutOfBoundsException.
 */
private fun setOndaFocusUp(reqs: List<FocusRequester>, i: Int, p: FocusProperties) { p.up = reqs[i - 4] }

// Seção negativa chama o callback; senão troca para a aba da seção.
private fun openOnda(onConfig: () -> Unit, st: HomeUiState, i: Int) {
    // Recorded before the section check, so entries that open config are remembered as well.
    XcMemory.lastOnda = i
    val tile = ONDA_ITEMS[i]
    // A negative section marks a tile that runs onConfig instead of switching tabs.
    if (tile.section < 0) onConfig() else st.setTab(tile.section)
}

// =====================================================================
//  FUNDO "AZUL RETRÔ"
//  Gradiente azul vertical (claro → escuro) com feixes de luz diagonais
//  que atravessam a tela.
// =====================================================================
@Composable
fun RetroBlue() {
    Canvas(Modifier.fillMaxSize().graphicsLayer()) {
        // Painted first so the rays and the glow blend over it.
        drawRect(brush = Brush.verticalGradient(listOf(Color(0xFF0B57D0), Color(0xFF0A44B0), Color(0xFF07307F), Color(0xFF041D57))))
        val w = size.width
        val h = size.height
        // Um facho: curva que sai da lateral e desce até a base da tela.
        fun ray(right: Boolean, i: Int, alpha: Float, width: Float) {
            // The control point moves inward by 1% of the width per ray: 0.28w to 0.36w on the
            // right, 0.72w to 0.64w on the left.
            val x1 = if (right) w * (0.28f + i * 0.01f) else w * (0.72f - i * 0.01f)
            // Starts 5% of the width beyond the edge, so the ray enters from off screen.
            val start = if (right) -w * 0.05f else w * 1.05f
            val path = Path();
            // The start height steps by 4.5%: 0.18h for i = 0, 0.54h for i = 8.
            path.moveTo(start, h * (0.18f + i * 0.045f))
            // Ends just below the bottom edge, fanning out from the center: i = 8 gives 0.596w on
            // the right and 0.404w on the left.
            path.quadraticTo(x1, h * 0.62f, w * (0.5f + i * 0.012f * (if (right) 1 else -1)), h * 1.02f)
            drawPath(path, Color.White.copy(alpha = alpha), style = Stroke(width))
        }
        // Fachos de luz diagonais (muitos, pra encher).
        listOf(true, false).forEach { right ->
            for (i in 0..8) {
                // The alpha cycles through 0.05, 0.075 and 0.10.
                val alpha = 0.05f + (i % 3) * 0.025f
                // The stroke width cycles through 1.5, 2.7, 3.9 and 5.1 px.
                val width = 1.5f + (i % 4) * 1.2f
                ray(right, i, alpha, width)
            }
            // These reuse the paths of rays 3 and 6 with wide, faint strokes to give them a soft
            // halo.
            ray(right, 3, 0.05f, 46f)
            ray(right, 6, 0.035f, 90f)
        }
        // Leve brilho central (suavidade).
        drawRect(Brush.radialGradient(listOf(Color(0x332FA8FF), Color.Transparent), center = Offset(w / 2f, h * 0.55f), radius = w * 0.45f))
    }
}

private fun onRetroTileFocusChanged(focused: MutableState<Boolean>, f: FocusState) { setRetroTileFocused(focused, f.isFocused) }

private fun isRetroTileFocused(s: MutableState<Boolean>): Boolean = s.value

private fun setRetroTileFocused(s: MutableState<Boolean>, v: Boolean) { s.value = v }

@Composable
private fun RetroTile(tile: XcTile, modifier: Modifier, large: Boolean, onClick: () -> Unit) {
    val round = XcLook.round
    val focused = remember { mutableStateOf(false) }
    // Large tiles grow less when focused (1.07 against 1.10).
    val scale = focusScaleOf(if (isRetroTileFocused(focused)) (if (large) 1.07f else 1.10f) else 1f, "xc-tile")
    val cs = MaterialTheme.colorScheme
    val primary = cs.primary
    val tvShape = RoundedCornerShape(if (large) 8.dp else 6.dp)
    val circleShape = CircleShape
    val shape = if (round) circleShape else tvShape
    Surface(onClick = onClick,
        modifier = modifier.onFocusChanged { onRetroTileFocusChanged(focused, it) }.scale(scale),
        shape = shape,
        color = if (isRetroTileFocused(focused)) primary.copy(alpha = 0.38f) else Color(0x40031A55),
        border = BorderStroke(if (isRetroTileFocused(focused)) 4.dp else if (large) 3.dp else 2.dp,
            SolidColor(if (isRetroTileFocused(focused)) Color.White else Color(0xEEFFFFFF)))) {
        Column(Modifier.fillMaxSize().padding(if (large) (if (round) 26.dp else 14.dp) else if (round) 12.dp else 6.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(painterResource(tile.icon), null,
                modifier = Modifier.fillMaxWidth(if (large) (if (round) 0.50f else 0.56f) else if (round) 0.42f else 0.50f).aspectRatio(1f),
                tint = Color.White)
            Spacer(Modifier.height(if (large) 10.dp else 4.dp))
            // A single line with Clip cuts long titles off with no ellipsis.
            Text(tile.title, color = Color.White, fontSize = (if (large) (if (round) 22 else 28) else if (round) 9 else 12).sp, fontWeight = FontWeight.Medium, letterSpacing = if (large) 1.sp else 0.5.sp, overflow = TextOverflow.Clip, maxLines = 1)
        }
    }
}
