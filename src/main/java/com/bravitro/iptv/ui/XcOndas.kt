/*
 * Defines the selectable color themes with a key lookup that falls back to the first theme, the
 * list of background keys and names, and an animated silk-wave background. WavesBackground keeps
 * one phase value in [-1, 1], derived from elapsed wall time over a 14 s cycle and refreshed every
 * 125 ms. Two full-size canvases draw wave sets A and B and are offset in opposite directions by
 * that phase, with a faint radial glow above both. drawWaves scales the 1280x720 design
 * coordinates to the canvas and builds one two-segment cubic path per wave.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.sin

/**
 * Order matters: xcTheme returns the first entry when no key matches.
 */
val XC_THEMES = listOf(
    // Tema padrão: usado quando a key não bate com nenhum tema.
    XcTheme("azul", "Azul",
        bgTop = Color(0xFF0A1430L), bgBottom = Color(0xFF03060FL),
        w1 = Color(0xFF22D3EEL), w2 = Color(0xFF3B82F6L), w3 = Color(0xFF7C3AEDL),
        accent = Color(0xFF22D3EEL)),
    XcTheme("roxo", "Roxo",
        bgTop = Color(0xFF1A0B33L), bgBottom = Color(0xFF07030FL),
        w1 = Color(0xFFC084FCL), w2 = Color(0xFF7C3AEDL), w3 = Color(0xFFEC4899L),
        accent = Color(0xFFA855F7L), listOf(Color(0xFFC084FCL), Color(0xFFA855F7L)), ui = Color(0xFFC084FCL)),
    XcTheme("escuro", "Escuro",
        bgTop = Color(0xFF121317L), bgBottom = Color(0xFF030304L),
        w1 = Color(0xFF9CA3AFL), w2 = Color(0xFFE5E7EBL), w3 = Color(0xFF22D3EEL),
        accent = Color(0xFFE5E7EBL), listOf(Color(0xFFD1D5DBL), Color(0xFF6B7280L))),
    XcTheme("verde", "Verde",
        bgTop = Color(0xFF062019L), bgBottom = Color(0xFF020806L),
        w1 = Color(0xFF34D399L), w2 = Color(0xFF10B981L), w3 = Color(0xFF22D3EEL),
        accent = Color(0xFF34D399L), listOf(Color(0xFF6EE7B7L), Color(0xFF10B981L))),
    XcTheme("vermelho", "Vermelho",
        bgTop = Color(0xFF2A0709L), bgBottom = Color(0xFF0A0203L),
        w1 = Color(0xFFF87171L), w2 = Color(0xFFDC2626L), w3 = Color(0xFFF97316L),
        accent = Color(0xFFEF4444L), listOf(Color(0xFFFCA5A5L), Color(0xFFEF4444L)), ui = Color(0xFFF87171L)),
    XcTheme("laranja", "Laranja",
        bgTop = Color(0xFF2A1205L), bgBottom = Color(0xFF0A0402L),
        w1 = Color(0xFFFDBA74L), w2 = Color(0xFFF97316L), w3 = Color(0xFFEF4444L),
        accent = Color(0xFFFB923CL), listOf(Color(0xFFFED7AAL), Color(0xFFF97316L))),
    XcTheme("rosa", "Rosa",
        bgTop = Color(0xFF2A0718L), bgBottom = Color(0xFF0A0207L),
        w1 = Color(0xFFF9A8D4L), w2 = Color(0xFFEC4899L), w3 = Color(0xFFA855F7L),
        accent = Color(0xFFF472B6L), listOf(Color(0xFFFBCFE8L), Color(0xFFEC4899L))),
    XcTheme("dourado", "Dourado",
        bgTop = Color(0xFF241A06L), bgBottom = Color(0xFF090602L),
        w1 = Color(0xFFFDE68AL), w2 = Color(0xFFEAB308L), w3 = Color(0xFFB45309L),
        accent = Color(0xFFFACC15L), listOf(Color(0xFFFEF3C7L), Color(0xFFEAB308L)))
)

/** Tema pela key (sem espaços, em minúsculas); o primeiro tema se nenhum bater. */
fun xcTheme(key: String?): XcTheme {
    // Example: " ROXO " becomes "roxo" and selects the Roxo theme, while "ciano" falls through to
    // the Azul theme; a null key gives a null k, which matches no theme with a non-null key.
    val k = key?.trim()?.lowercase()
    return XC_THEMES.firstOrNull { it.key == k } ?: XC_THEMES.first()
}

/** [key, nome] dos fundos. */
val FUNDOS = listOf(
    "ondas" to "Ondas de seda",
    "teia" to "Teia de luz",
    "chama" to "Chama de luz",
    "aurora" to "Aurora",
    "cubos" to "Cubos",
    "colmeia" to "Colmeia",
    "horizonte" to "Horizonte",
    "raios" to "Raios de luz",
    "bolhas" to "Bolhas",
    "estrelas" to "Estrelas",
    "liso" to "Liso"
)

/** Conjunto A (camada que desliza pra um lado) e B (pro outro). Coords em 1280x720. */
private val WAVES_A = listOf(
    Wave(floatArrayOf(-80f, 560f, 220f, 380f, 420f, 700f, 760f, 470f, 1180f, 260f, 1380f, 420f), 120f, 0.10f),
    Wave(floatArrayOf(-80f, 600f, 260f, 420f, 460f, 720f, 780f, 500f, 1180f, 300f, 1380f, 450f), 46f, 0.18f),
    Wave(floatArrayOf(-80f, 700f, 300f, 560f, 600f, 760f, 900f, 620f, 1240f, 520f, 1380f, 640f), 70f, 0.10f)
)
/**
 * Each pts array holds six x,y pairs: a start point, two controls and the end of the first curve,
 * then the second curve's last control and its end. The last wave of B starts above the top edge
 * at y = -40.
 */
private val WAVES_B = listOf(
    Wave(floatArrayOf(-80f, 300f, 200f, 520f, 520f, 150f, 860f, 330f, 1200f, 560f, 1380f, 300f), 90f, 0.09f),
    Wave(floatArrayOf(-80f, 330f, 220f, 540f, 540f, 170f, 880f, 350f, 1210f, 580f, 1380f, 330f), 26f, 0.20f),
    Wave(floatArrayOf(200f, -40f, 380f, 160f, 300f, 300f, 620f, 260f, 1000f, 60f, 1380f, 120f), 60f, 0.07f)
)

/** Fundo de ondas de seda. A fase oscila em senoide num ciclo de 14 s. */
@Composable
fun WavesBackground(theme: XcTheme, animated: Boolean = XcStyle.animate(LocalContext.current)) {
    // The phase stays 0 when not animated, so both layers draw unshifted. It is read only inside
    // graphicsLayer blocks, so a change updates the layer transforms without recomposing this
    // function.
    val phase = remember { mutableFloatStateOf(0f) }
    if (animated) LaunchedEffect(Unit) {
        val t0 = System.currentTimeMillis()
        while (true) {
            // t is the fraction of the current 14 s cycle, in [0, 1). Example: 3500 ms elapsed
            // gives t = 0.25 and sin(pi/2) = 1, the largest offset.
            val t = ((System.currentTimeMillis() - t0) % 14000L) / 14000f
            phase.floatValue = sin(2f * t * PI.toFloat())
            // About eight updates per second. delay is cancellable, so the loop ends when the
            // effect leaves composition.
            delay(125)
        }
    }
    Box(
        modifier = Modifier.fillMaxSize()
            .background(Brush.linearGradient(listOf(theme.bgTop, theme.bgBottom), Offset.Zero, Offset(0f, Float.POSITIVE_INFINITY))),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize().graphicsLayer {
                // At phase 1 layer A moves 28 dp right and 6 dp down, while layer B moves 22 dp
                // left and 5 dp up.
                translationX = 28.dp.toPx() * phase.floatValue
                translationY = 6.dp.toPx() * phase.floatValue
            }
        ) { drawWaves(WAVES_A, theme) }
        Canvas(
            modifier = Modifier.fillMaxSize().graphicsLayer {
                translationX = 22.dp.toPx() * (-phase.floatValue)
                translationY = 5.dp.toPx() * (-phase.floatValue)
            }
        ) { drawWaves(WAVES_B, theme) }
        // brilho radial sutil no centro
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Accent at 10% alpha, centered horizontally at 55% of the height, fading out over 45%
            // of the width.
            drawRect(
                brush = Brush.radialGradient(
                    listOf(theme.accent.copy(alpha = 0.10f), Color.Transparent),
                    center = Offset(size.width / 2f, size.height * 0.55f),
                    radius = size.width * 0.45f
                )
            )
        }
    }
}

private fun DrawScope.drawWaves(waves: List<Wave>, theme: XcTheme) {
    // x and y scale separately, so the waves stretch to fit any aspect ratio. Example: at
    // 1920x1080, sx = sy = 1.5.
    val sx = size.width / 1280f
    val sy = size.height / 720f
    // One horizontal gradient across the whole width is shared by every wave in the set.
    val brush = Brush.linearGradient(listOf(theme.w1, theme.w2, theme.w3), Offset.Zero, Offset(Float.POSITIVE_INFINITY, 0f))
    for (w in waves) {
        val p = w.pts
        val path = Path().apply {
            moveTo(p[0]*sx, p[1]*sy)
            // o 1º controle da 2ª curva espelha o 2º controle da 1ª em torno da junção: (2*p3 - p2)
            cubicTo(p[2]*sx, p[3]*sy, p[4]*sx, p[5]*sy, p[6]*sx, p[7]*sy)
            // Mirroring the control keeps the tangent continuous at the junction, so the curve
            // bends without a kink. Example, first wave of A: junction (760, 470) and control
            // (420, 700) give a new control of (1100, 240).
            cubicTo((p[6]*2f - p[4])*sx, (p[7]*2f - p[5])*sy, p[8]*sx, p[9]*sy, p[10]*sx, p[11]*sy)
        }
        // Stroke width scales with sx only.
        drawPath(path, brush, alpha = w.alpha, style = Stroke(width = w.width * sx, cap = StrokeCap.Round))
        // Thin highlight over the wide stroke: alpha 0.10 becomes 0.40, and 0.20 would be 0.80 but
        // is capped at 0.75.
        drawPath(path, brush, alpha = (w.alpha * 4f).coerceAtMost(0.75f), style = Stroke(width = 2f * sx))
    }
}
