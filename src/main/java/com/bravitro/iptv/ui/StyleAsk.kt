/*
 * Decides once whether to ask which home-menu style to use, and draws the full-screen picker with
 * live miniatures of both styles. StyleAsk keeps a persisted state of "novo" or "feito": init
 * seeds it, onEnter either opens the dialog or marks it done, and finish records the answer and
 * closes it. StyleAskScreen reads remote keys to switch between the Pro and XC cards, and
 * confirming calls StyleAsk.finish and then onDone. Each miniature is drawn in a fixed 640×360
 * unit space and scaled by overriding LocalDensity; StyleThumb reuses the same miniatures at any
 * width.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.DeviceInfo
import com.bravitro.iptv.R
import kotlin.math.min

// Diálogo de estilo do menu (estados: novo → feito).
internal object StyleAsk {
    private const val NEW = "novo"
    private const val DONE = "feito"
    /**
     * Evaluated once, on first access. When non-null it moves the state to the separate
     * Storage.styleAskTest slot and also changes how init seeds it.
     */
    private val test by lazy { debugProp("debug.cubo.estilo") }
    /**
     * With test value t, only a stored value starting with "t:" counts. For example, with t="1", a
     * stored "1:feito" reads as "feito", while "2:feito" reads as null. Changing the prop value
     * therefore makes the state null again, and init reseeds it. Without the prop,
     * Storage.styleAsk is returned as is.
     */
    private val state: String?
        // com a prop de teste, o estado fica gravado prefixado pelo valor dela
        get() = test?.let { t -> Storage.styleAskTest?.takeIf { it.startsWith("$t:") }?.substringAfter(':') }
            ?: if (test == null) Storage.styleAsk else null
    /**
     * Writes to the same slot the getter reads: "t:s" in the test slot when the prop is set,
     * otherwise the bare value in styleAsk.
     */
    private fun setState(s: String) {
        test?.let { Storage.styleAskTest = "$it:$s" } ?: run { Storage.styleAsk = s }
    }

    /**
     * Snapshot state, so the composable that shows the dialog recomposes when it flips. Only
     * onEnter and finish change it.
     */
    var open by mutableStateOf(false)
        private set

    /** Na entrada da home: abre o diálogo se o estado ainda é "novo". */
    fun onEnter() {
        // Returns both on "feito" and on null, so onEnter does nothing until init has seeded the
        // state.
        if (state != NEW) return
        // The dialog opens only when all three conditions hold. Otherwise the state goes straight
        // to "feito", so the question is never asked on a later entry either.
        if (XcStyle.personal
                && AppLayout.choice == null
                && !Profiles.isKids // kids nunca pergunta
        ) open = true else setState(DONE)
    }

    // Quem já entrou antes nasce feito; com a prop de teste, nasce novo.
    fun init() {
        // Seeds only an empty state, so calling init again keeps whatever is stored.
        if (state != null) return
        // Without the prop, a user who entered before starts as "feito" and a first-timer as
        // "novo". With the prop, the state always starts as "novo".
        setState(if (test == null && Storage.enteredBefore) DONE else NEW)
    }

    /**
     * Does nothing while the dialog is closed, so a late or duplicate call changes neither the
     * layout nor the state.
     */
    fun finish(oldMenu: Boolean) {
        if (!open) return
        // Choosing XC switches the layout through AppLayout.choose. Choosing Pro leaves AppLayout
        // untouched.
        if (oldMenu) AppLayout.choose("xc", false)
        // The state is persisted before open is cleared, so a recomposition triggered by open
        // already sees "feito".
        setState(DONE)
        open = false
    }
}

// Capas da miniatura Pro: título e as duas cores do degradê
private val MINI_COVERS = listOf(
    Triple("Maré Alta", 0xFFF97316, 0xFF7C2D12), Triple("Órbita 9", 0xFF38BDF8, 0xFF1E3A8A),
    Triple("A Ponte", 0xFFA78BFA, 0xFF4C1D95), Triple("Serra Azul", 0xFF34D399, 0xFF064E3B),
    Triple("Dois Faróis", 0xFFF472B6, 0xFF831843), Triple("Areia", 0xFFFACC15, 0xFF78350F),
    Triple("Inverno", 0xFF94A3B8, 0xFF1E293B),
)

/**
 * The Canvas draws everything except the brand row, which is composed on top at (18, 13) in
 * miniature units because the caller overrides the density.
 */
@Composable private fun MiniPro(measurer: TextMeasurer) {
    val primary = MaterialTheme.colorScheme.primary
    // The colors are captured during composition and passed into the draw lambda.
    val bg = Background; val dim = TextDim
    Canvas(Modifier.fillMaxSize()) { drawMiniPro(measurer, bg, primary, dim) }
    // Marca
    Row(Modifier.offset(18.dp, 13.dp).width(160.dp), verticalAlignment = Alignment.CenterVertically) {
        BrandLogo(Modifier.size(25.dp)); Spacer(Modifier.width(6.dp))
        BrandNameText(BrandState.name, 13.sp)
    }
}

/**
 * u is pixels per miniature unit. Because the density is overridden, 1.dp equals one unit of the
 * 640×360 space. drawPill multiplies by u, while label converts through dp, so both use the same
 * coordinates.
 */
private fun DrawScope.drawMiniPro(measurer: TextMeasurer, bg: Color, primary: Color, dim: Color) {
    val u = 1.dp.toPx()
    drawRect(bg)
    // barra de navegação
    val links = listOf("Início" to 52, "TV ao vivo" to 74, "Filmes" to 56, "Séries" to 55, "Kids" to 43, "Minha lista" to 0)
    // Each link is drawn at lx, which then moves by that link's gap. For example, "Início" sits at
    // 186, "TV ao vivo" at 238 and "Filmes" at 312. The last gap of 0 is never used.
    var lx = 186f
    links.forEachIndexed { i, (name, gap) ->
        val active = i == 0
        label(measurer, name, lx, 19f, 11f, if (active) Color.White else dim, active)
        // Only the first link gets the 30×2.5 underline, at y 36 under its text.
        if (active) drawPill(u, SolidColor(primary), lx, 36f, 30f, 2.5f, 1f)
        lx += gap
    }
    // right=true makes x the right edge, so the clock ends at 620 whatever its width.
    label(measurer, "20:30", 620f, 19f, 11f, right = true)
    // hero
    drawPill(u, Brush.horizontalGradient(
        0f to Color(0xFF10203F), 0.45f to Color(0xFF1E4068), 1f to Color(0xFFF59E0B), startX = 18f * u, endX = 622f * u),
        18f, 50f, 604f, 136f, 9f)
    // The hero spans x 18 to 622 and y 50 to 186. The circle and the shape below are drawn inside
    // that box.
    drawCircle(Color(0xFFFDE9B0), 36f * u, Offset(502f * u, 102f * u))
    // The shape's bottom-right corner is curved with quadraticTo from (622, 177) to (613, 186),
    // matching the hero's 9-unit corner radius so it does not stick out.
    val mx = Path().apply {
        moveTo(285f * u, 186f * u); lineTo(384f * u, 120f * u); lineTo(438f * u, 152f * u)
        lineTo(506f * u, 98f * u); lineTo(622f * u, 168f * u); lineTo(622f * u, 177f * u)
        quadraticTo(622f * u, 186f * u, 613f * u, 186f * u); close()
    }
    drawPath(mx, Color(0xFF2B2A33))
    label(measurer, "O Último Farol", 38f, 66f, 22f, bold = true)
    label(measurer, "2026 · Aventura · 1h 52", 38f, 98f, 10.5f, Color(0xFFE2E8F0))
    drawPill(u, SolidColor(primary), 38f, 126f, 108f, 30f, 6f)
    // centered=true makes 92 the text's center, which is the button's middle: 38 + 108 / 2.
    label(measurer, "▶ Assistir", 92f, 133f, 11.5f, Color(0xFF070B17), true, centered = true)
    label(measurer, "Filmes em destaque", 18f, 195f, 12f, bold = true)
    // capas em destaque
    MINI_COVERS.forEachIndexed { i, (t, c1, c2) ->
        val cx = 18f + i * 87.3f
        // The covers are spaced 87.3 units apart, so the seventh cover (i=6) starts at 541.8 and
        // ends at 621.8, lining up with the hero's right edge at 622.
        drawPill(u, Brush.linearGradient(listOf(Color(c1), Color(c2)), Offset(cx * u, 216f * u), Offset((cx + 80f) * u, 344f * u)), cx, 216f, 80f, 128f, 6f)
        // Covers with i % 3 == 1 (indices 1 and 4) get the translucent dark shape. All others get
        // a white circle at their center.
        if (i % 3 == 1) drawPath(Path().apply {
            moveTo(cx * u, 310f * u); lineTo((cx + 28f) * u, 268f * u); lineTo((cx + 46f) * u, 290f * u)
            lineTo((cx + 62f) * u, 272f * u); lineTo((cx + 80f) * u, 300f * u); lineTo((cx + 80f) * u, 318f * u); lineTo(cx * u, 318f * u); close()
        }, Color(0x400B1020)) else drawCircle(Color(0x59FFFFFF), 20f * u, Offset((cx + 40f) * u, 268f * u))
        // The title is centered on the cover, at cx + 40, with its top at y 324, inside the cover,
        // whose bottom is at 216 + 128 = 344.
        label(measurer, t, cx + 40f, 324f, 9.5f, bold = true, centered = true)
    }
}

// Retângulo arredondado em unidades da miniatura
private fun DrawScope.drawPill(u: Float, brush: Brush, x: Float, y: Float, w: Float, h: Float, r: Float) {
    // Every position, size and radius is given in miniature units and multiplied by u here.
    drawRoundRect(brush, Offset(x * u, y * u), Size(w * u, h * u), CornerRadius(r * u))
}

/**
 * The accent is the theme's ui color only in circle mode with a theme key other than "azul".
 * Otherwise it is BrandState.primary.
 */
@Composable private fun MiniXc(measurer: TextMeasurer, circles: Boolean = XcStyle.waves, glow: Boolean = false) {
    val s = XcStyle; val icl = s.theme; val an = if (circles && icl.key != "azul") icl.ui else BrandState.primary
    // The background is chosen by mode: RetroBlue for the flat style, FundoLayer for circles, and
    // FundoThumb when glow is requested.
    if (!circles) RetroBlue() else if (!glow) FundoLayer(icl, s.fundo) else FundoThumb(icl, s.fundo)
    // painterResource can only be called during composition, so the painters are resolved here and
    // the DrawScope code receives them ready.
    val finais = listOf(
        R.drawable.ic_xco_tv to "TV ao vivo", R.drawable.ic_xco_movie to "Filmes",
        R.drawable.ic_xco_series to "Séries", R.drawable.ic_xc_kids to "Kids",
    ).map { (r, t) -> painterResource(r) to t }
    val utils = listOf(
        R.drawable.ic_xco_star to "Favoritos", R.drawable.ic_tab_search to "Buscar",
        R.drawable.ic_xc_refresh to "Atualizar", R.drawable.ic_tab_settings to "Ajustes",
    ).map { (r, t) -> painterResource(r) to t }
    // Only the button outlines and focus wash use tint. Icons always use the white filter tf.
    val tint = if (circles) an else Color.White        // plano: branco
    // Remembered so the same filter object is reused across recompositions. SrcIn keeps the icon's
    // shape and paints it white.
    val tf = remember { ColorFilter.tint(Color.White, BlendMode.SrcIn) }
    Canvas(Modifier.fillMaxSize()) { drawMiniXc(measurer, finais, utils, tint, circles, tf) }
    // The brand row is centered across the full width, 34 units from the top, above the buttons.
    Row(Modifier.fillMaxWidth().offset(y = 34.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        BrandLogo(Modifier.size(38.dp), circles); Spacer(Modifier.width(9.dp))
        BrandNameText(BrandState.name, 20.sp, gradient = if (circles) icl.nameGrad else BRAND_NAME_GRADIENT)
    }
}

private fun DrawScope.drawMiniXc(
    measurer: TextMeasurer, finais: List<Pair<Painter, String>>, utils: List<Pair<Painter, String>>,
    tint: Color, circles: Boolean, tf: ColorFilter,
) {
    // All coordinates below are in the miniature's 640×360 unit space.
    val u = 1.dp.toPx()
    label(measurer, "20:30", 620f, 19f, 11f, right = true)
    // 4 botões do centro
    finais.forEachIndexed { i, (p, t) ->
        val cx = 123.5f + i * 131f; val focused = i == 0
        // The centers 123.5, 254.5, 385.5 and 516.5 are symmetric around 320. The first button is
        // the focused one and is drawn larger, radius 60 against 53.
        xcButton(u, tint, circles, cx, 180f, if (focused) 60f else 53f, focused)
        // The 34-unit icon is centered at y 168, above the label at y 192.
        xcIcon(u, tf, p, cx, 168f, 34f)
        label(measurer, t, cx, 192f, 12.5f, bold = true, centered = true)
    }
    // 4 utilitários
    utils.forEachIndexed { i, (p, t) ->
        val cx = listOf(58f, 130f, 510f, 582f)[i]
        xcButton(u, tint, circles, cx, 293f, 22f, false)
        xcIcon(u, tf, p, cx, 293f, 18f)
        label(measurer, t, cx, 319f, 10f, centered = true)
    }
}

// Botão da Home XC: círculo ou quadrado arredondado
private fun DrawScope.xcButton(u: Float, tint: Color, circles: Boolean, cx: Float, cy: Float, r: Float, focused: Boolean) {
    // The stroke width is in units: 3 for the focused button, 1.2 for the others.
    val line = Stroke(width = (if (focused) 3f else 1.2f) * u)
    // An unfocused outline is dimmer in circle mode (0x59 alpha) than in flat mode (0xCC).
    val ln = if (focused) tint else if (circles) Color(0x59FFFFFF) else Color(0xCCFFFFFF)
    if (circles) {
        // Layering order: dark fill first, then the tinted wash for the focused button, then the
        // ring, so the ring stays visible above both.
        drawCircle(Color(0xB3060A14), r * u, Offset(cx * u, cy * u))
        if (focused) drawCircle(tint.copy(alpha = 0.28f), r * u, Offset(cx * u, cy * u))
        drawCircle(ln, r * u, Offset(cx * u, cy * u), style = line)
    } else {
        // The flat style draws a square of side 2r centered on (cx, cy) with corner 0.16r. For
        // example, r=53 gives a 106-unit square with an 8.48 corner.
        drawRoundRect(Color(if (focused) 0x4DFFFFFF else 0x1AFFFFFF), Offset((cx - r) * u, (cy - r) * u),
            Size(2f * r * u, 2f * r * u), CornerRadius(0.16f * r * u))
        drawRoundRect(ln, Offset((cx - r) * u, (cy - r) * u), Size(2f * r * u, 2f * r * u), CornerRadius(0.16f * r * u), style = line)
    }
}

// Ícone desenhado num quadrado s×s centrado em (cx, cy)
private fun DrawScope.xcIcon(u: Float, tf: ColorFilter, p: Painter, cx: Float, cy: Float, s: Float) {
    // The painter draws from the origin, so it is translated to the square's top-left. For
    // example, cx 123.5 with s 34 starts at 106.5.
    translate((cx - s / 2f) * u, (cy - s / 2f) * u) { with(p) { draw(Size(s * u, s * u), colorFilter = tf) } }
}

/** Pergunta qual estilo de menu usar; grava a escolha e chama onDone. */
@Composable
fun StyleAskScreen(onDone: () -> Unit) {
    // Controle remoto: ◀▶ alterna, ↑↓ ficam presos (não saem do card) e
    // OK só confirma em KEY-UP.
    var xc by remember { mutableStateOf(false) }       // false = Pro, true = XC
    // Set only by a first KeyDown of OK seen here. A KeyUp with no matching KeyDown does nothing,
    // and a confirm fires once per press.
    var okDown by remember { mutableStateOf(false) }
    // Every exit goes through here, so the choice is recorded by StyleAsk.finish before onDone
    // runs.
    fun use(chooseXc: Boolean) {
        StyleAsk.finish(chooseXc)
        onDone()
    }
    val fr = remember { FocusRequester() }
    // fr is attached to the root box below, which must hold focus for onPreviewKeyEvent to receive
    // the remote keys.
    LaunchedEffect(Unit) { focusSoon(fr) }
    // Back counts as choosing Pro, and still finishes the dialog.
    BackHandler { use(false) }
    val measurer = rememberTextMeasurer()
    // Returning true consumes the key, so focus navigation never sees it.
    BoxWithConstraints(Modifier.fillMaxSize().onPreviewKeyEvent { e ->
        val ne = e.nativeKeyEvent
        val k = Key(ne.keyCode)
        when {
            k == Key.DirectionCenter || k == Key.Enter || k == Key.NumPadEnter -> when {
                // Autorepeat KeyDowns, with repeatCount above 0, are consumed but do not arm
                // okDown.
                e.type == KeyEventType.KeyDown -> { if (ne.repeatCount == 0) okDown = true; true }
                // The confirm fires on KeyUp and uses whichever card is selected at that moment.
                e.type == KeyEventType.KeyUp -> { if (okDown) { okDown = false; use(xc) }; true }
                else -> false
            }
            // With only two cards, left and right both just flip the selection. Held keys do not
            // repeat the flip.
            k == Key.DirectionLeft || k == Key.DirectionRight -> { if (e.type == KeyEventType.KeyDown && ne.repeatCount == 0) xc = !xc; true }
            // Up and down are consumed so focus cannot leave the screen.
            k == Key.DirectionUp || k == Key.DirectionDown -> true   // presos: não saem do card
            else -> false
        }
    }.focusRequester(fr).focusable(true), Alignment.Center) {
        ThemeBackground(XcStyle.theme)
        Box(Modifier.fillMaxSize().background(Color(0x4D000000)))
        // Fits the 1280×720 design inside the available space. For example, 960×540 dp gives
        // s=0.75, and 1280×800 gives min(1, 1.11) = 1.
        val s = min(maxWidth.value / 1280f, maxHeight.value / 720f)
        // Inside, 1.dp is one design unit. The fontScale of 1 means sp sizes follow the same scale
        // instead of the system font scale.
        CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density * s, 1f)) {
            // requiredSize keeps the 1280×720 design size even if the parent's constraints differ.
            Box(Modifier.requiredSize(1280.dp, 720.dp)) {
                // Marca no topo
                Row(Modifier.align(Alignment.TopCenter).padding(top = 24.dp).height(40.dp), verticalAlignment = Alignment.CenterVertically) {
                    BrandLogo(Modifier.size(45.dp, 40.dp)); Spacer(Modifier.width(12.dp))
                    BrandNameText(BrandState.name, 28.sp)
                }
                Text("Como você prefere o app?", Modifier.fillMaxWidth().padding(top = 72.dp), color = Color.White,
                    fontSize = 38.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, lineHeight = 50.sp, maxLines = 1)
                // Tapping the selected card confirms it. Tapping the other card only selects it.
                StyleCard(false, !xc, 104.dp, measurer) { if (!xc) use(false) else xc = false }
                // Both layouts span 104 to 1176 with a 32-unit gap: selected Pro (600 wide) ends
                // at 704 and XC starts at 736, while unselected Pro (440 wide) ends at 544 and
                // selected XC starts at 576.
                StyleCard(true, xc, if (xc) 576.dp else 736.dp, measurer) { if (xc) use(true) else xc = true }
                Text("Dá para trocar depois em Ajustes → Personalização", Modifier.fillMaxWidth().offset(y = 662.dp),
                    color = Color(0xFFC4CBD9), fontSize = 20.sp, textAlign = TextAlign.Center, lineHeight = 28.sp, maxLines = 1)
            }
        }
    }
}

@Composable private fun StyleCard(xc: Boolean, focused: Boolean, x: Dp, measurer: TextMeasurer, onClick: () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    // The selected card is larger: 600×486 against 440×378.
    val cw = if (focused) 600f else 440f; val ch = if (focused) 486f else 378f
    val shape = RoundedCornerShape(22.dp)
    // pointerInput(Unit) never restarts its gesture block, so the click is read through this state
    // to call the latest lambda.
    val currentOnClick by rememberUpdatedState(onClick)
    Box(
        Modifier.offset(x, (396f - ch / 2f).dp).size(cw.dp, ch.dp).drawBehind {
            if (!focused) return@drawBehind
            // The two glow rings extend 9 and 17 units outside the card, with the corner radius
            // grown by the same amount so they follow the card's outline.
            drawRoundRect(primary.copy(alpha = 0.2f), Offset(-9.dp.toPx(), -9.dp.toPx()), Size(size.width + 2f * 9.dp.toPx(), size.height + 2f * 9.dp.toPx()), CornerRadius(22.dp.toPx() + 9.dp.toPx()))
            drawRoundRect(primary.copy(alpha = 0.08f), Offset(-17.dp.toPx(), -17.dp.toPx()), Size(size.width + 2f * 17.dp.toPx(), size.height + 2f * 17.dp.toPx()), CornerRadius(22.dp.toPx() + 17.dp.toPx()))
        }
    ) {
        // Clipping before the background keeps both the fill and the miniature inside the rounded
        // shape.
        Column(Modifier.fillMaxSize().clip(shape).background(SurfaceColor).pointerInput(Unit) { detectTapGestures { currentOnClick() } }) {
            // The miniature takes the card's full width at 16:9. For example, 600 gives 337.5
            // units of height.
            StyleMini(xc, cw.dp, measurer)
            Row(Modifier.padding(start = 22.dp, top = 8.dp, end = 22.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(styleName(xc), color = Color.White, fontSize = if (focused) 30.sp else 25.sp,
                    fontWeight = FontWeight.Bold, lineHeight = if (focused) 40.sp else 34.sp, maxLines = 1)
                Spacer(Modifier.width(12.dp))
                Text(styleTag(xc), Modifier.border(1.dp, Color(0x40FFFFFF), RoundedCornerShape(7.dp)).padding(horizontal = 9.dp), color = Color(0xFFC4CBD9), fontSize = 15.sp, maxLines = 1)
                // The weighted spacer pushes the suggestion text to the right end of the row.
                Spacer(Modifier.weight(1f))
                // The suggestion text appears only on the Pro card.
                if (!xc) Text("Sugerido para você", color = primary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            }
            Text(if (xc) "Só 4 botões grandes na tela. Bem fácil de usar." else "Capas e destaques logo ao abrir.",
                Modifier.padding(horizontal = 22.dp), color = Color(0xFFC4CBD9),
                fontSize = ((if (focused) 19 else 16)).sp, letterSpacing = 0.sp, lineHeight = (if (focused) 26.sp else 24.sp),
                softWrap = false, maxLines = 1)
            // The weighted spacer pins the action button to the bottom whatever the text heights
            // are.
            Spacer(Modifier.weight(1f))
            Box(Modifier.padding(start = 22.dp, end = 22.dp, bottom = if (focused) 16.dp else 14.dp).fillMaxWidth()
                .height(if (focused) 46.dp else 38.dp)
                .background(if (focused) primary else Color(0x14FFFFFF), RoundedCornerShape(12.dp)), Alignment.Center) {
                // The wording depends on selection and on DeviceInfo.isTv, so TV users are pointed
                // to the OK and ◀ ▶ keys.
                Text(if (focused) { if (DeviceInfo.isTv) "OK para usar este" else "Usar este" } else { if (DeviceInfo.isTv) "◀ ▶ para ver este" else "Ver este" },
                    color = if (focused) Color(0xFF070B17) else Color(0xFFC4CBD9),
                    fontSize = if (focused) 20.sp else 17.sp,
                    fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal, maxLines = 1)
            }
        }
        // Drawn after the content so it darkens everything on the unselected card, miniature
        // included.
        if (!focused) Box(Modifier.matchParentSize().background(Color(0x52000000), shape))  // card inativo: escurecido
        // The border is drawn last, so it sits on top of the dimming. When Surf.cur is null, the
        // fallback color is used.
        Box(Modifier.matchParentSize().border(if (focused) 5.dp else 2.dp, if (focused) primary else Surf.cur?.line ?: Color(0xFF2A3560), shape))
    }
}

// Miniaturas (640×360 reais, escalonadas) dos 2 estilos de menu
@Composable private fun StyleMini(xc: Boolean, width: Dp, measurer: TextMeasurer) {
    val dp = LocalDensity.current.density
    // Only the top corners are rounded, matching the card's 22-unit corners. The bottom edge meets
    // the text below.
    Box(Modifier.size(width, width * 9f / 16f).clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))) {
        // Maps the 640-unit design onto the given width. For example, width 600 dp scales the
        // current density by 0.9375.
        CompositionLocalProvider(LocalDensity provides Density(width.value / 640f * dp, 1f)) {
            // requiredSize keeps the miniature's layout at 640×360 units regardless of the box it
            // sits in.
            Box(Modifier.requiredSize(640.dp, 360.dp)) { if (xc) MiniXc(measurer) else MiniPro(measurer) }
        }
    }
}

/** Miniatura de um estilo de menu, escalada para a largura dada. */
@Composable fun StyleThumb(style: MenuStyle, width: Dp) {
    // Text measuring for every label in the miniature goes through this measurer.
    val measurer = rememberTextMeasurer()
    val dp = LocalDensity.current.density
    // Centered in whatever space the caller gives. The width parameter alone decides the scale,
    // not that space.
    Box(Modifier.fillMaxSize(), Alignment.Center) {
        CompositionLocalProvider(LocalDensity provides Density(width.value / 640f * dp, 1f)) {
            Box(Modifier.requiredSize(640.dp, 360.dp)) {
                // PRO gets the Pro miniature. Any other style gets the XC one, drawn with circles
                // only for CIRCLES and always with glow.
                if (style == MenuStyle.PRO) MiniPro(measurer) else MiniXc(measurer, circles = style == MenuStyle.CIRCLES, glow = true)
            }
        }
    }
}

// Texto no Canvas, numa linha só; x marca a esquerda, o centro (centered) ou a direita (right).
private fun DrawScope.label(measurer: TextMeasurer, text: String, x: Float, y: Float, sizeSp: Float, color: Color = Color.White, bold: Boolean = false, centered: Boolean = false, right: Boolean = false) {
    // sizeSp is resolved in the current density, so text scales with the miniature like every
    // other shape.
    val style = TextStyle(color = color, fontSize = sizeSp.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
    // Passing this DrawScope as the density makes the measurement use the overridden scale.
    // Single-line, clipped text never wraps.
    val layout = measurer.measure(text, style, overflow = TextOverflow.Clip, softWrap = false, maxLines = 1, density = this)
    // x and y are in dp units. centered moves left by half the measured width, and right by the
    // full width. If both flags are set, centered wins.
    val left = x.dp.toPx() - when { centered -> layout.size.width / 2f; right -> layout.size.width.toFloat(); else -> 0f }
    // y is the top of the text box, not its baseline.
    drawText(layout, topLeft = Offset(left, y.dp.toPx()))
}

/**
 * Same flag as StyleCard's xc: true is the big-buttons XC style, false the Pro showcase.
 */
fun styleName(xc: Boolean) = if (xc) "Botões grandes" else "Vitrine"
/**
 * The short tag shown next to styleName on each card.
 */
fun styleTag(xc: Boolean) = if (xc) "XC" else "Pro"
