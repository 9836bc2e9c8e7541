/*
 * Draws the app's themed backdrops and an isometric cube logo with Jetpack Compose. Background art
 * comes as bitmaps from FundoArt: rememberFundo shows a cached bitmap at once, otherwise loads one
 * off the main thread, and the composables paint it center-cropped with drawCover over a solid or
 * gradient fill. CubeLogo picks a color set from cubePalette by style and paints faces, edges, a
 * play triangle and speed bars on a fixed design grid. The fundo painters, selected by key in
 * drawFundo, draw procedural patterns on a 1280x720 reference canvas, some with fixed-seed
 * randoms.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import java.util.Locale
import java.util.Random

/**
 * Fundo key for the opening screen; tintOf treats it specially, and OpeningBackground loads it at
 * width OPENING_W instead of the screen width.
 */
private const val OPENING_FUNDO = "chama-abertura"
private const val OPENING_W = 1280

/**
 * Three colors per theme key, returned by tintOf; OpeningBackground fills behind the bitmap with
 * index 0, and unknown keys fall back to the "azul" entry.
 */
private val TINT = mapOf(
    "azul" to longArrayOf(0xFF0B1A3C, 0xFF1D6FD8, 0xFF22D3EE),
    "roxo" to longArrayOf(0xFF1E0B45, 0xFF6D28D9, 0xFFC084FC),
    "escuro" to longArrayOf(0xFF05070D, 0xFF1F2937, 0xFFCBD5E1),
    "verde" to longArrayOf(0xFF052E1F, 0xFF047857, 0xFF34D399),
    "vermelho" to longArrayOf(0xFF2A0707, 0xFFB91C1C, 0xFFF87171),
    "laranja" to longArrayOf(0xFF2A0E04, 0xFFC2410C, 0xFFFB923C),
    "rosa" to longArrayOf(0xFF33041A, 0xFFBE185D, 0xFFF472B6),
    "dourado" to longArrayOf(0xFF241A03, 0xFFA16207, 0xFFFACC15)
)

/**
 * Returned by tintOf in place of the TINT entry for any style starting with "chama" under the
 * "azul" theme.
 */
private val CHAMA_AZUL = longArrayOf(0xFF00040A, 0xFF0A7DB6, 0xFF1FC3F5)

/**
 * Per-theme replacement for index 0 of the tint, applied only when the style is exactly
 * "chama-abertura".
 */
private val OPENING_BG = mapOf(
    "azul" to 0xFF00040A, "roxo" to 0xFF0B0419, "verde" to 0xFF02110B,
    "vermelho" to 0xFF0F0303, "laranja" to 0xFF0F0501, "rosa" to 0xFF120109,
    "dourado" to 0xFF0D0901, "escuro" to 0xFF030408
)

/**
 * Solid face color painted under the opening cube, keyed by theme; OpeningCube uses a fixed
 * fallback for keys not listed.
 */
private val CUBE_FACE = mapOf(
    "azul" to 0xFF051425, "roxo" to 0xFF1A0B33, "escuro" to 0xFF121317,
    "verde" to 0xFF062019, "vermelho" to 0xFF2A0709, "laranja" to 0xFF2A1205,
    "rosa" to 0xFF2A0718, "dourado" to 0xFF241A06
)

/**
 * Fundo keys that ThemeBackground sways when asked to animate; any key not listed stays still.
 */
val ANIMATED_FUNDOS: Set<String> = emptySet()

// Reference canvas the fundo drawings are laid out on.
private val W = Size(1280f, 720f)

private val debugProps = HashMap<String, String>()

/**
 * A "chama..." style under "azul" returns CHAMA_AZUL before the opening override is checked.
 * Otherwise the theme's TINT entry is used, or "azul" for unknown keys, and for "chama-abertura" a
 * new array is built with index 0 from OPENING_BG, kept unchanged if the key is missing there.
 * Example: ("chama-abertura", "roxo") gives the roxo OPENING_BG color followed by TINT roxo's
 * second and third colors. In the other cases the stored arrays themselves are returned, so
 * callers must not write into them.
 */
internal fun tintOf(style: String, themeKey: String): LongArray {
    if (style.startsWith("chama") && themeKey == "azul") return CHAMA_AZUL
    var c = TINT[themeKey] ?: TINT.getValue("azul")
    if (style == "chama-abertura") c = longArrayOf(OPENING_BG[themeKey] ?: c[0], c[1], c[2])
    return c
}

private fun c(hex: Long): Color = Color(hex)

/**
 * Always returns null here, so cubeStyle falls through to the brand setting.
 */
fun debugProp(key: String): String? = null

/** Logo style from the debug property or the brand settings, if it is one of the known cube styles. */
fun cubeStyle(): String? {
    val raw = debugProp("debug.cubo.logo") ?: BrandState.logoEstilo
    // A null setting gives null; matching ignores case and surrounding spaces, and any name
    // outside the four listed also gives null.
    val s = raw?.trim()?.toString()?.lowercase(Locale.ROOT) ?: return null
    return s.takeIf { it in setOf("grafite", "prata", "duas", "contorno") }
}

/**
 * Uses the selected theme only when XcStyle.themed is set; otherwise the opening is drawn with
 * "azul".
 */
fun openingTheme(): XcTheme = if (XcStyle.themed) XcStyle.theme else xcTheme("azul")

/**
 * Reads the FundoArt cache synchronously so a cached bitmap appears on the first frame. On a miss
 * it loads on Dispatchers.Default; an exception becomes null, and a null result keeps the current
 * value. produceState remembers its state once and only restarts the loader when fundo, theme key
 * or width change, so the previous bitmap stays on screen until the new one arrives.
 */
@Composable
private fun rememberFundo(t: XcTheme, fundo: String, maxW: Int, forOpening: Boolean = false): ImageBitmap? {
    val ctx = LocalContext.current.applicationContext
    val initial = FundoArt.cached(fundo, t.key, maxW)
    val bmp by produceState(initialValue = initial, fundo, t.key, maxW) {
        // The cache is checked again inside the effect because initialValue only counted on the
        // first composition; after a key change the state still holds the old bitmap.
        FundoArt.cached(fundo, t.key, maxW)?.let { value = it; return@produceState }
        value = withContext(Dispatchers.Default) {
            runCatching { FundoArt.load(ctx, fundo, t.key, maxW, forOpening) }.getOrNull()
        } ?: value
    }
    return bmp
}

/**
 * Target bitmap width from FundoArt for the current screen, shared by FundoLayer and
 * ThemeBackground.
 */
@Composable
private fun fundoWidth(): Int = FundoArt.screenWidth(LocalContext.current)

/**
 * The brand cube style is used only when theming is on; otherwise it is "duas" in "azul". Passing
 * flatColor makes CubeLogo paint a solid hexagon under the faces instead of the halo.
 */
@Composable
fun OpeningCube(modifier: Modifier) {
    val picked = cubeStyle()?.takeIf { XcStyle.themed }
    val style = picked ?: "duas"
    val theme = if (picked != null) XcStyle.theme else xcTheme("azul")
    val face = (CUBE_FACE[theme.key] ?: 0xFF051425).let { Color(it) }
    CubeLogo(style = style, theme = theme, modifier = modifier, flatColor = face)
}

/**
 * The solid tint[0] fill shows until the opening bitmap loads, then the bitmap covers it.
 */
@Composable
fun OpeningBackground() {
    val t = openingTheme()
    val bmp = rememberFundo(t, OPENING_FUNDO, OPENING_W, forOpening = true)
    val tint = tintOf(OPENING_FUNDO, t.key)
    // Keyed on Unit, so it runs once on entering composition and its result is disposed when this
    // leaves.
    DisposableEffect(Unit) { OpeningBackgroundDisposable() }
    Box(Modifier.fillMaxSize().background(Color(tint[0])).drawWithCache {
        onDrawWithContent { bmp?.let { drawCover(it) } }
    })
}

/**
 * Draws the fundo bitmap with no fill behind it, so the area stays transparent while loading.
 */
@Composable
fun FundoLayer(theme: XcTheme, style: String, modifier: Modifier = Modifier.fillMaxSize(), animated: Boolean = false) {
    val w = fundoWidth()
    val bmp = rememberFundo(theme, style, w)
    Box(modifier.drawWithCache {
        onDrawWithContent { bmp?.let { drawCover(it) } }
    })
}

/**
 * Small preview: a fixed 320-wide bitmap over the theme's bgBottom color.
 */
@Composable
fun FundoThumb(theme: XcTheme, style: String) {
    val bmp = rememberFundo(theme, style, 320)
    Box(Modifier.fillMaxSize().background(theme.bgBottom).drawWithCache {
        onDrawWithContent { bmp?.let { drawCover(it) } }
    })
}

/**
 * Vertical bgTop-to-bgBottom gradient with the fundo bitmap on top once loaded; the sway runs only
 * when animated is true and the key is in ANIMATED_FUNDOS.
 */
@Composable
fun ThemeBackground(theme: XcTheme, fundo: String = XcStyle.fundo, animated: Boolean = false) {
    val bmp = rememberFundo(theme, fundo, fundoWidth())
    val moves = animated && fundo in ANIMATED_FUNDOS
    val phase = remember { mutableFloatStateOf(0f) }
    if (moves) {
        // Slow sway: one full sine cycle every 14 s.
        LaunchedEffect(Unit) {
            val start = System.currentTimeMillis()
            while (true) {
                // Example: 3.5 s in, t is 0.25 and phase is 1, the largest shift right and down.
                // Updates come every 125 ms, eight per second, until moves turns false and the
                // effect leaves composition.
                val t = (System.currentTimeMillis() - start) % 14000L / 14000f
                phase.floatValue = sin(2f * t * PI.toFloat())
                delay(125L)
            }
        }
    }
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(theme.bgTop, theme.bgBottom)))) {
        if (bmp != null) {
            // Phase is read inside the layer block, so each tick redraws the layer without
            // recomposing. The 1.06 scale adds 3% on each side, more than the largest 2%
            // horizontal shift, so no bitmap edge comes into view.
            Canvas(Modifier.fillMaxSize().graphicsLayer {
                if (moves) {
                    scaleX = 1.06f
                    scaleY = 1.06f
                    translationX = size.width * phase.floatValue * 0.02f
                    translationY = size.height * phase.floatValue * 0.008f
                }
            }) {
                drawCover(bmp)
            }
        }
    }
}

/** Isometric cube logo drawn on a 94x84 design grid, scaled to fit and centered. */
@Composable
fun CubeLogo(style: String, theme: XcTheme, modifier: Modifier = Modifier, flatColor: Color? = null) {
    // An unknown style gives no palette, and the composable then draws nothing.
    val pal = cubePalette(style, theme) ?: return
    Canvas(modifier) {
        // Two-stop gradient; each pair's Float is the alpha applied to its color, and entries past
        // the first two are ignored.
        fun lg(stops: List<Pair<Color, Float>>, x0: Float, y0: Float, x1: Float, y1: Float): Brush =
            Brush.linearGradient(
                0f to stops[0].first.copy(alpha = stops[0].second),
                1f to stops[1].first.copy(alpha = stops[1].second),
                start = Offset(x0, y0),
                end = Offset(x1, y1)
            )

        // Uniform scale so the whole 94x84 grid fits. Example: a 188x100 area gives s = min(2,
        // 1.19) = 1.19, so the grid is about 112 wide and is shifted about 38 right to center it.
        val s = min(size.width / 94f, size.height / 84f)
        withTransform({
            translate((size.width - s * 94f) / 2f, (size.height - 84f * s) / 2f)
            scale(s, s, Offset.Zero)
        }) {
            // flatColor takes precedence, so with it set the halo is never drawn. From here on
            // each path paints over the earlier ones, so the order of the calls sets what shows on
            // top.
            if (flatColor != null) {
                val flat = Path().apply {
                    moveTo(60f, 6f); lineTo(92f, 22f); lineTo(92f, 62f)
                    lineTo(60f, 78f); lineTo(28f, 62f); lineTo(28f, 22f); close()
                }
                drawPath(flat, flatColor)
            } else if (pal.halo.second > 0f) {
                val halo = pal.halo.first
                // The oval spans 96x84 from the origin while its gradient centers on (60, 44) with
                // radius 48, fading to transparent at that radius.
                drawOval(
                    Brush.radialGradient(
                        0f to halo.copy(alpha = pal.halo.second),
                        1f to halo.copy(alpha = 0f),
                        center = Offset(60f, 44f),
                        radius = 48f
                    ),
                    size = Size(96f, 84f)
                )
            }

            // The faces share the center vertex (60, 38) and bottom vertex (60, 78); the top
            // gradient runs from apex to center, the left one diagonally downward and the right
            // one from its outer corner to the bottom.
            val top = Path().apply { moveTo(60f, 6f); lineTo(92f, 22f); lineTo(60f, 38f); lineTo(28f, 22f); close() }
            drawPath(top, lg(pal.top, 60f, 6f, 60f, 38f))
            val left = Path().apply { moveTo(28f, 22f); lineTo(60f, 38f); lineTo(60f, 78f); lineTo(28f, 62f); close() }
            drawPath(left, lg(pal.left, 28f, 30f, 60f, 78f))
            val right = Path().apply { moveTo(60f, 38f); lineTo(92f, 22f); lineTo(92f, 62f); lineTo(60f, 78f); close() }
            drawPath(right, lg(pal.right, 92f, 22f, 60f, 78f))

            // Highlight along the top ridge, pulled inward for the thicker outline.
            val thin = pal.sw < 3f
            val hl = Path().apply {
                moveTo(if (thin) 29.64f else 30.75f, 22.3f)
                lineTo(60f, if (thin) 7.12f else 7.68f)
                lineTo(if (thin) 90.36f else 89.25f, 22.3f)
            }
            drawPath(hl, Color.White.copy(alpha = pal.hl), style = Stroke(1.9f))

            val edge = Brush.linearGradient(
                0f to pal.edge[0], 0.4f to pal.edge[1], 1f to pal.edge[2],
                start = Offset(40f, 6f), end = Offset(80f, 78f)
            )
            // Outline, ridge and spine share one brush and stroke, so every visible cube edge
            // follows the same gradient from upper left to lower right.
            val edgeStroke = Stroke(pal.sw, cap = StrokeCap.Round, join = StrokeJoin.Round)
            val outline = Path().apply {
                moveTo(60f, 6f); lineTo(92f, 22f); lineTo(92f, 62f)
                lineTo(60f, 78f); lineTo(28f, 62f); lineTo(28f, 22f); close()
            }
            drawPath(outline, edge, style = edgeStroke)
            val ridge = Path().apply { moveTo(28f, 22f); lineTo(60f, 38f); lineTo(92f, 22f) }
            drawPath(ridge, edge, style = edgeStroke)
            val spine = Path().apply { moveTo(60f, 38f); lineTo(60f, 78f) }
            drawPath(spine, edge, style = edgeStroke)

            val play = Path().apply { moveTo(69.5f, 46f); lineTo(69.5f, 63f); lineTo(83f, 53.5f); close() }
            val playBrush = Brush.linearGradient(
                0f to pal.play[0], 0.5f to pal.play[1], 1f to pal.play[2],
                start = Offset(69f, 46f), end = Offset(83f, 62f)
            )
            drawPath(play, playBrush)
            // Stroking the filled triangle again rounds its corners and grows it by half the
            // stroke width.
            drawPath(play, playBrush, style = Stroke(2f, join = StrokeJoin.Round))

            // Speed lines on the left face.
            val speed = Brush.horizontalGradient(
                0f to pal.speed.copy(alpha = 0.12f), 1f to pal.speed,
                startX = 0f, endX = 20f
            )
            // Each bar ends at x 20, where the gradient also ends, so all bars reach full color at
            // their right end and fade leftward. They span x 2 to 20, left of the cube's left edge
            // at 28.
            drawRoundRect(speed, Offset(8f, 30f), Size(12f, 3f), CornerRadius(1.5f))
            drawRoundRect(speed, Offset(2f, 42f), Size(18f, 3f), CornerRadius(1.5f))
            drawRoundRect(speed, Offset(10f, 54f), Size(10f, 3f), CornerRadius(1.5f))
        }
    }
}

/**
 * Color sets per cube style; any other name returns null. "duas" takes most colors from the
 * theme's w1 to w3, "contorno" uses fully transparent face stops, and "prata" and "grafite" share
 * a three-color list built from the theme accent with its first entry mixed 55% toward white.
 */
private fun cubePalette(style: String, theme: XcTheme): CubePal? {
    when (style) {
        "contorno" -> {
            val white = Color.White
            return CubePal(
                listOf(white, white, c(0xFFE5E7EB)),
                listOf(white to 0f, white to 0f),
                listOf(white to 0f, white to 0f),
                listOf(white to 0f, white to 0f),
                listOf(theme.accent, theme.accent, theme.accent),
                white,
                white to 0f,
                0.7f,
                2f
            )
        }
        "duas" -> return CubePal(
            listOf(theme.w1, theme.w2, theme.w3),
            listOf(theme.w1 to 0.4f, theme.w2 to 0.12f),
            listOf(theme.w2 to 0.22f, theme.w3 to 0.1f),
            listOf(theme.w3 to 0.28f, theme.w2 to 0.16f),
            listOf(Color.White, theme.w1, theme.w2),
            theme.w1,
            theme.w2 to 0.14f,
            0.7f,
            3f
        )
        "prata" -> {
            val white = Color.White
            return CubePal(
                listOf(white, c(0xFFE2E8F0), c(0xFF94A3B8)),
                listOf(white to 0.4f, c(0xFFE2E8F0) to 0.12f),
                listOf(c(0xFFE2E8F0) to 0.2f, c(0xFF94A3B8) to 0.08f),
                listOf(c(0xFFCBD5E1) to 0.26f, c(0xFF64748B) to 0.14f),
                listOf(mixColor(theme.accent, white, 0.55f), theme.accent, theme.accent),
                theme.accent,
                white to 0.08f,
                0.7f,
                3f
            )
        }
        "grafite" -> {
            val white = Color.White
            return CubePal(
                listOf(c(0xFFE5E7EB), c(0xFF9CA3AF), c(0xFF6B7280)),
                listOf(c(0xFF4B5563) to 0.95f, c(0xFF374151) to 0.95f),
                listOf(c(0xFF1F2937) to 0.97f, c(0xFF111827) to 0.97f),
                listOf(c(0xFF374151) to 0.97f, c(0xFF1F2937) to 0.97f),
                listOf(mixColor(theme.accent, white, 0.55f), theme.accent, theme.accent),
                theme.accent,
                white to 0.05f,
                0.5f,
                3f
            )
        }
    }
    return null
}

/** Draws the bitmap center-cropped to fill the whole draw area. */
private fun DrawScope.drawCover(img: ImageBitmap) {
    val bw = img.width
    val bh = img.height
    // The larger ratio makes the bitmap cover the area both ways, so one axis is cropped instead
    // of leaving bars.
    val scale = max(size.width / bw, size.height / bh)
    // The crop is centered both ways: what the area leaves out is cut evenly from both sides.
    // Example: a 1280x720 bitmap on a 1000x1000 area gives scale 1.389 and a 720x720 source at
    // x offset 280.
    val srcW = (size.width / scale).toInt().coerceIn(1, bw)
    val srcH = (size.height / scale).toInt().coerceIn(1, bh)
    drawImage(
        img,
        srcOffset = IntOffset((bw - srcW) / 2, (bh - srcH) / 2),
        srcSize = IntSize(srcW, srcH),
        dstSize = IntSize(size.width.toInt().coerceAtLeast(1), size.height.toInt().coerceAtLeast(1))
    )
}

/**
 * Maps a fundo key to its painter on the 1280x720 reference canvas; any key not listed falls to
 * liso.
 */
private fun DrawScope.drawFundo(theme: XcTheme, key: String) {
    when (key) {
        "aurora" -> aurora(theme)
        "raios" -> raios(theme)
        "bolhas" -> bolhas(theme)
        "colmeia" -> colmeia(theme)
        "cubos" -> cubos(theme)
        "horizonte" -> horizonte(theme)
        "estrelas" -> estrelas(theme)
        "ondas" -> drawWavesStatic(theme)
        else -> liso(theme)
    }
}

/** Radial glow over the 1280x720 area; [cx]/[cy] are relative, [mid] is an optional (position, alpha) stop. */
private fun DrawScope.glowArea(color: Color, alpha: Float, cx: Float, cy: Float, scale: Float, mid: Pair<Float, Float>? = null) {
    // With mid the gradient has three stops; otherwise it fades linearly from alpha to zero. The
    // rectangle always covers the whole reference area, so glows centered near or past an edge are
    // cut there. Example: liso's first call centers at (640, -36) with radius 800.
    val stops = if (mid == null) arrayOf(0f to color.copy(alpha = alpha), 1f to color.copy(alpha = 0f))
    else arrayOf(0f to color.copy(alpha = alpha), mid.first to color.copy(alpha = mid.second), 1f to color.copy(alpha = 0f))
    drawRect(Brush.radialGradient(*stops, center = Offset(1280 * cx, 720 * cy), radius = 1000 * scale), size = W)
}

private fun DrawScope.drawWavesStatic(theme: XcTheme) {
    val brush = Brush.linearGradient(listOf(theme.w1, theme.w2, theme.w3), Offset.Zero, Offset(1280f, 0f))
    // Each row holds a start point, the first curve's two controls and end, the second curve's
    // second control and end, then stroke width and alpha.
    arrayOf(
        floatArrayOf(-80f, 560f, 220f, 380f, 420f, 700f, 760f, 470f, 1180f, 260f, 1380f, 420f, 120f, 0.10f),
        floatArrayOf(-80f, 300f, 200f, 520f, 520f, 150f, 860f, 330f, 1200f, 560f, 1380f, 300f, 90f, 0.09f)
    ).forEach { s ->
        val p = Path().apply { moveTo(s[0], s[1]); cubicTo(s[2], s[3], s[4], s[5], s[6], s[7]); cubicTo(s[6] * 2 - s[4], s[7] * 2 - s[5], s[8], s[9], s[10], s[11]) }
        drawPath(p, brush, alpha = s[13], style = Stroke(s[12], cap = StrokeCap.Round))
        // A thin 2 px line on the same path at four times the alpha, capped at 0.75: 0.10 becomes
        // 0.40.
        drawPath(p, brush, alpha = (s[13] * 4).coerceAtMost(0.75f), style = Stroke(2f))
    }
}

private fun DrawScope.raios(theme: XcTheme) {
    val sources = listOf(theme.w1, theme.w2, theme.w3)
    // Each row holds the center angle and spread in degrees, an index into w1 to w3, and a base
    // alpha.
    arrayOf(
        floatArrayOf(18f, 9f, 0f, 0.20f), floatArrayOf(30f, 6f, 1f, 0.16f),
        floatArrayOf(41f, 11f, 0f, 0.14f), floatArrayOf(55f, 7f, 2f, 0.16f),
        floatArrayOf(67f, 10f, 1f, 0.12f)
    ).forEach { r ->
        val half = r[1] / 2f
        // Example: the first ray spans 13.5° to 22.5°, a wedge from (-60, -60) reaching 1800 units
        // out, far past the canvas.
        val from = Math.toRadians((r[0] - half).toDouble())
        val to = Math.toRadians((half + r[0]).toDouble())
        val ang = Math.toRadians(r[0].toDouble())
        val far = 1800f
        val p = Path().apply {
            moveTo(-60f, -60f)
            lineTo(-60f + cos(from).toFloat() * far, -60f + sin(from).toFloat() * far)
            lineTo(-60f + cos(to).toFloat() * far, -60f + sin(to).toFloat() * far)
            close()
        }
        val c = sources[r[2].toInt()]
        // Alpha starts at twice the base, 0.20 becoming 0.40, drops to half the base at 60% and
        // ends transparent, along the ray's center direction.
        val brush = Brush.linearGradient(
            0f to c.copy(alpha = (r[3] * 2f).coerceAtMost(1f)),
            0.6f to c.copy(alpha = r[3] * 0.5f),
            1f to c.copy(alpha = 0f),
            start = Offset(-60f, -60f),
            end = Offset(cos(ang).toFloat() * far, sin(ang).toFloat() * far)
        )
        drawPath(p, brush)
    }
    // The corner glow sits where the rays converge.
    glowArea(theme.w1, 0.35f, 0f, 0f, 0.55f)
}

private fun DrawScope.aurora(theme: XcTheme) {
    // Each triple is the band's x offset, its color and its peak alpha.
    arrayOf(
        Triple(80f, theme.w1, 0.30f), Triple(330f, theme.w2, 0.26f),
        Triple(560f, theme.w1, 0.34f), Triple(820f, theme.w3, 0.28f),
        Triple(1050f, theme.w2, 0.26f)
    ).forEach { (x, c, a) ->
        val band = Path().apply {
            // The band lies between two cubics from y -20 to 520, 160 wide at the top and 190 at
            // the bottom.
            moveTo(x, -20f)
            cubicTo(x + 90f, 160f, x - 70f, 300f, x + 30f, 520f)
            lineTo(x + 190f, 520f)
            cubicTo(x + 110f, 300f, x + 250f, 170f, x + 160f, -20f)
            close()
        }
        drawPath(band, Brush.verticalGradient(0f to c.copy(alpha = a), 0.55f to c.copy(alpha = a * 0.45f), 1f to c.copy(alpha = 0f)))
        val edge = Path().apply {
            moveTo(x + 160f, -20f)
            cubicTo(x + 250f, 170f, x + 110f, 300f, x + 190f, 520f)
        }
        // The right border gets a 2 px stroke at 1.3 times the band alpha, capped at 1: 0.34
        // becomes about 0.44.
        drawPath(edge, Brush.verticalGradient(0f to c.copy(alpha = (a * 1.3f).coerceAtMost(1f)), 1f to c.copy(alpha = 0f)), style = Stroke(2f))
    }
}

private fun DrawScope.estrelas(theme: XcTheme) {
    glowArea(theme.w2, 0.22f, 0.7f, 0.35f, 0.45f)
    glowArea(theme.w3, 0.16f, 0.2f, 0.75f, 0.4f)
    // Fixed seed, so stars land in the same spots on every draw. Each star takes four draws in
    // order (alpha, size index, x, y); reordering them reshuffles the field.
    val rng = Random(3)
    // Radius 1 is listed twice, so it is twice as likely as each larger size.
    val sizes = floatArrayOf(1f, 1f, 1.4f, 1.8f, 2.4f)
    repeat(170) {
        drawCircle(Color.White.copy(alpha = 0.25f + rng.nextFloat() * 0.65f), sizes[rng.nextInt(5)], Offset(rng.nextFloat() * 1280f, rng.nextFloat() * 720f))
    }
    val star = mixColor(theme.accent, Color.White, 0.6f).copy(alpha = 0.9f)
    listOf(Triple(110f, 175f, 14f), Triple(1175f, 205f, 18f), Triple(70f, 400f, 10f), Triple(1215f, 455f, 14f), Triple(1150f, 120f, 10f), Triple(190f, 250f, 10f), Triple(1240f, 330f, 10f)).forEach { (cx, cy, s) ->
        val q = Path().apply {
            // All four quadratic arcs use the center as control, pinching each side inward into a
            // four-pointed sparkle with arms of length s.
            moveTo(cx, cy - s)
            quadraticTo(cx, cy, cx + s, cy)
            quadraticTo(cx, cy, cx, cy + s)
            quadraticTo(cx, cy, cx - s, cy)
            quadraticTo(cx, cy, cx, cy - s)
            close()
        }
        drawPath(q, star)
    }
}

private fun DrawScope.bolhas(theme: XcTheme) {
    // Fixed seed gives the same 22 bubbles every draw; each consumes four draws in the order x, y,
    // size, color.
    val rng = Random(7)
    val sizes = floatArrayOf(24f, 36f, 50f, 70f, 100f, 140f)
    val colors = listOf(theme.w1, theme.w2, theme.w3)
    repeat(22) {
        val x = rng.nextFloat() * 1280f
        val y = rng.nextFloat() * 720f
        val r = sizes[rng.nextInt(6)]
        val c = colors[rng.nextInt(3)]
        drawCircle(Brush.radialGradient(0f to c.copy(alpha = 0.30f), 0.7f to c.copy(alpha = 0.12f), 1f to c.copy(alpha = 0f), center = Offset(x, y), radius = r), r, Offset(x, y))
        // A faint ring at 72% of the radius over the soft filled glow.
        drawCircle(c.copy(alpha = 0.14f), r * 0.72f, Offset(x, y), style = Stroke(1.5f))
    }
}

private fun DrawScope.cubos(theme: XcTheme) {
    val line = mixColor(theme.accent, Color.White, 0.30f)
    // The path holds the top rhombus, both outer vertical edges, the front vertical edge and the
    // two bottom edges, in a cell 58.889725 wide and 68 tall.
    val cube = Path().apply {
        moveTo(29.444862f, 0f); lineTo(58.889725f, 17f); lineTo(29.444862f, 34f); lineTo(0f, 17f); close()
        moveTo(0f, 17f); lineTo(0f, 51f); lineTo(29.444862f, 68f); lineTo(29.444862f, 34f)
        moveTo(58.889725f, 17f); lineTo(58.889725f, 51f); lineTo(29.444862f, 68f)
    }
    val stroke = Stroke(1.2f)
    // Rows step 51, three quarters of the cube height, and odd rows shift by half a cube width so
    // cubes interlock; starting above the top and running past 822 and 1338.89 fills the edges.
    var y = -102f; var row = 0
    while (y < 822f) {
        var x = if (row % 2 == 0) 0f else -29.444862f
        while (x < 1338.8898f) {
            // Fade out with distance from the screen center.
            val cx = (x + 29.444862f - 640f) / 832f
            // Distance from (640, 396) normalized by semi-axes 832 and 468. Example: a cube at
            // (610.56, 362) has its center there and gets 0.22; beyond a normalized distance of
            // about 0.95 alpha falls under 0.01 and the cube is skipped.
            val cy = (y + 34f - 396f) / 468f
            val a = (1f - kotlin.math.sqrt(cx * cx + cy * cy)).coerceIn(0f, 1f) * 0.22f
            if (a > 0.01f) translate(x, y) { drawPath(cube, line, alpha = a, style = stroke) }
            x += 58.889725f
        }
        y += 51f; row++
    }
    glowArea(theme.accent, 0.16f, 0.5f, 0.6f, 0.5f)
}

private fun DrawScope.colmeia(theme: XcTheme) {
    val c = mixColor(theme.accent, Color.White, 0.20f)
    val r = 30f
    // Equals r·sin 60°, the height of the vertices the loop produces, so the hexagon fills 0 to 60
    // across and 0 to 51.96 down, with flat top and bottom.
    val halfDy = 25.980762f
    val hex = Path().apply {
        for (i in 0 until 6) {
            val ang = Math.toRadians(i * 60.0)
            val px = 30f + r * cos(ang).toFloat()
            val py = r * sin(ang).toFloat() + halfDy
            if (i == 0) moveTo(px, py) else lineTo(px, py)
        }
        close()
    }
    val stroke = Stroke(1.2f)
    // Columns step 1.5 r and alternate columns are offset by half a hex height; dy is the full hex
    // height, twice halfDy.
    val dx = r * 1.5f
    val dy = 51.961525f
    var x = -r; var col = 0
    while (x < 1280 + r) {
        var y = if (col % 2 == 0) -halfDy else 0f
        while (y < 720 + dy) {
            // Alpha rises towards 70% of the height, then falls off.
            val b = (y + halfDy) / 720f
            // Example: b 0 gives 0.05, b 0.7 gives the peak 0.22 and b 1.0 gives 0.10; rows past
            // the bottom keep falling.
            val a = if (b < 0.7f) (0.05f + (b / 0.7f) * 0.17f) else (0.22f - ((b - 0.7f) / 0.3f) * 0.12f)
            withTransform(transformBlock = { translate(x, y) }) {
                drawPath(hex, c, alpha = a.coerceIn(0f, 1f), style = stroke)
            }
            y += dy
        }
        x += dx; col++
    }
    glowArea(theme.accent, 0.18f, 0.5f, 0.62f, 0.45f)
}

private fun DrawScope.horizonte(theme: XcTheme) {
    // The sun is centered at y 390 with radius 170 and clipped at 400, so only its top shows; five
    // bgTop bars cut across it, thickening downward from 3 to 9.4.
    clipRect(0f, 0f, 1280f, 400f) {
        drawCircle(Brush.linearGradient(listOf(theme.w1, theme.w3), start = Offset(0f, 220f), end = Offset(0f, 560f)), 170f, Offset(640f, 390f))
        for (i in 0..4) drawRect(theme.bgTop, Offset(440f, 330f + i * 16f), Size(400f, 3f + i * 1.6f))
    }
    val grid = theme.accent.copy(alpha = 0.35f)
    for (i in 1..11) {
        // Exponent 2.2 bunches lines near the horizon: i 1 lands about 1.6 below it, i 11 at the
        // bottom edge 720.
        val t = (i / 11.0).pow(2.2).toFloat()
        val y = 400f + t * 320f
        drawLine(grid, Offset(0f, y), Offset(1280f, y), 1.5f)
    }
    // Twenty-nine lines run from the vanishing point (640, 400) to the bottom edge 160 apart; the
    // outer ones end off-canvas at x -1600 and 2880.
    for (i in -14..14) drawLine(grid, Offset(640f, 400f), Offset(640f + i * 160f, 720f), 1.5f)
    drawLine(theme.w1.copy(alpha = 0.7f), Offset(0f, 400f), Offset(1280f, 400f), 2f)
    // Fade over the 120 units below the horizon dims the grid where its lines converge.
    drawRect(Brush.linearGradient(listOf(theme.bgBottom.copy(alpha = 0.85f), theme.bgBottom.copy(alpha = 0f)), start = Offset(0f, 400f), end = Offset(0f, 520f)), Offset(0f, 400f), Size(1280f, 120f))
}

private fun DrawScope.liso(theme: XcTheme) {
    // A wide accent glow centered just above the top edge with a mid stop, plus a w3 glow rising
    // from below the bottom.
    glowArea(theme.accent, 0.30f, 0.5f, -0.05f, 0.8f, 0.6f to 0.05f)
    glowArea(theme.w3, 0.16f, 0.5f, 1.1f, 0.6f)
}

/**
 * Linear blend: t 0 gives a and 1 gives b; callers here use 0.2 to 0.6 toward white.
 */
private fun mixColor(a: Color, b: Color, t: Float): Color = lerp(a, b, t)
