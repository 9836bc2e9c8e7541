/*
 * Draws the home screen: a header row with brand, top tabs, profile and expiry badges and a clock,
 * over a faded theme backdrop, with the active tab's content below it. Focusing a tab writes
 * `state.tab` at once, while `shown`, which picks the content to render, catches up only after
 * `Fx.tabDelay`. Pressing Down on the bar renders the pending tab right away and, if needed,
 * starts a retry loop keyed by `goDown` that keeps moving focus down until the content accepts it.
 * The header compacts step by step through `fitLevel` while its flexible spacer has no width left.
 * `TopTab` draws each tab entry.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.ui.UiScale.INSTANCE as UiScale
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.R
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Profiles
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/** Abas do topo. No perfil kids, só "Kids". */
private val TABS = listOf("Início", "TV ao vivo", "Filmes", "Séries", "Kids", "Minha lista",
    "🔍", "⚙")

// Índice da aba Buscar.
const val SEARCH_TAB = 6

/**
 * Shows the time as HH:mm, re-read every 20 s, so the minute shown can lag by up to 20 s; the loop
 * stops when the clock leaves composition, because its LaunchedEffect coroutine is cancelled.
 */
@Composable
private fun Clock() {
    var now by remember { mutableStateOf(Date()) }
    LaunchedEffect(Unit) { while (true) { now = Date(); delay(20_000) } }
    // Remembered so the formatter isn't rebuilt on each recomposition; the locale is taken once,
    // on first composition.
    val fmt = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    Text(fmt.format(now), color = TextDim, fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold, softWrap = false, maxLines = 1)
}

@Composable
fun HomeScreen(
    state: HomeUiState,
    onOpenDetail: (Stream) -> Unit,
    onOpenCategory: (Kind, Category) -> Unit,
    onOpenKidsCategory: (Kind, Category) -> Unit = onOpenCategory,
    onOpenKidsDetail: (Stream) -> Unit = onOpenDetail,
    onRefresh: () -> Unit,
) {
    // One requester per TABS entry, indexed like `state.tab`, even when the kids profile hides
    // tabs, so `tabFocus[state.tab]` is always valid.
    val tabFocus = remember { List(TABS.size) { FocusRequester() } }
    // Perfil kids: SÓ "Kids" na barra.
    val kids = Profiles.isKids
    // Runs on every composition in the kids profile, so any other tab value is overwritten before
    // it can render.
    if (kids && state.tab != 4) state.tab = 4
    val tabsIdx = if (kids) listOf(4) else TABS.indices.toList()

    // Foco inicial na aba ativa.
    LaunchedEffect(Unit) { focusUnlessRestoring(tabFocus[state.tab]) }
    // Delay ao trocar a aba ativa pelo foco: o conteúdo só renderiza DEPOIS do intervalo.
    // Só a AÇÃO tem atraso — o foco nunca fica preso.
    var shown by remember { mutableIntStateOf(state.tab) }
    // Keyed on `state.tab`, so a new tab cancels a pending delay: with a 300 ms delay and focus
    // sweeping over tabs 1, 2 and 3 quickly, only tab 3 is rendered.
    LaunchedEffect(state.tab) {
        if (shown != state.tab) {
            if (Fx.tabDelay > 0L) delay(Fx.tabDelay)
            shown = state.tab
        }
    }

    // HOLD ↓: com a aba já na tela, ↓ tenta levar o foco ao conteúdo até a 1ª fileira
    // ganhar foco. Aborta se a aba mudar, o usuário tirar o foco da barra ou após 20 s.
    val focusMgr = LocalFocusManager.current
    // True while any tab in the bar holds focus; the Down retry loop stops as soon as it turns
    // false.
    var tabsFocused by remember { mutableStateOf(false) }
    // Counter that starts the retry loop; each increment re-keys the effect, and 0 means idle.
    var goDown by remember { mutableIntStateOf(0) }
    LaunchedEffect(goDown) {
        // Resetting to 0 also re-keys the effect, which must then do nothing.
        if (goDown == 0) return@LaunchedEffect
        val t = state.tab
        // ESPERA a troca de aba de ESTABILIZAR (conteúdo montado).
        repeat(2) { withFrameNanos { } }
        // Retries every 150 ms, so about 133 attempts at most before the deadline.
        val deadline = SystemClock.uptimeMillis() + 20_000
        while (tabsFocused && state.tab == t && SystemClock.uptimeMillis() < deadline &&
            !focusMgr.moveFocus(FocusDirection.Down)) {
            delay(150)
        }
        // Back to idle, so the next Down press first tries a direct move again.
        goDown = 0
    }
    ExpiryDialogOnce()

    val theme = XcStyle.theme
    Box(Modifier.fillMaxSize()) {
        // Fundo do tema só na faixa do topo, esmaecendo para a cor de fundo.
        Box(
            Modifier.fillMaxWidth().fillMaxHeight(0.16f)
                .drawWithContent {
                    drawContent()
                    drawRect(Brush.verticalGradient(listOf(Color.Transparent, Background),
                        startY = size.height * 0.35f, endY = size.height))
                },
        ) {
            // ModulateAlpha applies the 0.7 alpha to each draw call without an offscreen buffer.
            FundoLayer(theme, XcStyle.fundo,
                Modifier.fillMaxSize().graphicsLayer(alpha = 0.7f,
                    compositingStrategy = CompositingStrategy.ModulateAlpha),
                true)
        }
        // Declared after the backdrop strip, so the header and content draw on top of it.
        Column(Modifier.fillMaxSize()) {
            // — topo: logo, nome, abas, perfil/validade e relógio —
            Row(
                Modifier.fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color(0xFF050508), Color.Transparent)))
                    .padding(horizontal = 40.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Nível de compactação: sobe enquanto o espaço livre da linha se esgota
                // (1 = abas compactas, 2 = perfil compacto, 3 = validade compacta, 4 = sem nome).
                var fitLevel by remember(UiScale.percent) {
                    // Keyed on the scale, so changing it resets the level; above 100% the tabs
                    // start compact.
                    mutableIntStateOf(if (UiScale.percent > 100) 1 else 0)
                }
                val compactHub = fitLevel >= 1
                BrandLogo(Modifier.size(40.dp))
                if (fitLevel < 4) {
                    Spacer(Modifier.width(10.dp))
                    BrandNameText(BrandState.name, 20.sp)
                }
                Spacer(Modifier.width(if (compactHub) 18.dp else 36.dp))
                // — abas —
                Row(
                    Modifier.onFocusChanged { tabsFocused = it.hasFocus }
                        .focusProperties {
                            // Focus entering the bar moving Right is refused; from any other
                            // direction it lands on the active tab, not on the nearest one.
                            onEnter = {
                                if (requestedFocusDirection == FocusDirection.Right) cancelFocusChange()
                                else tabFocus[state.tab].requestFocus()
                            }
                        }
                        .onPreviewKeyEvent { ev ->
                            var handled = false
                            // Only key-down events are handled; key-up events pass through
                            // unhandled.
                            if (ev.type == KeyEventType.KeyDown) {
                                if (ev.key != Key.DirectionDown) {
                                    // Any other key cancels a pending retry by resetting the
                                    // counter to idle.
                                    goDown = 0
                                } else {
                                    // Down is always consumed here, so the default focus search
                                    // never runs from the bar.
                                    handled = true
                                    // The content still lags the focused tab, so it is rendered
                                    // now and the loop waits for it to mount.
                                    if (shown != state.tab) {
                                        shown = state.tab
                                        goDown += 1
                                    } else if (goDown == 0 && !focusMgr.moveFocus(FocusDirection.Down)) {
                                        goDown += 1
                                    }
                                }
                            }
                            handled
                        }
                        .focusGroup(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top,
                ) {
                    // Focusing a tab selects it but its content waits for the delay; clicking also
                    // sets `shown`, so it renders at once.
                    tabsIdx.forEach { i ->
                        TopTab(TABS[i], state.tab == i, tabFocus[i], compactHub,
                            onFocus = { state.tab = i },
                            onClick = { state.tab = i; shown = i })
                    }
                }
                // A new spacer per level makes `onSizeChanged` report again even when the width
                // stays 0, so a full row climbs level by level up to 4; the level never goes down
                // unless the scale changes.
                key(fitLevel) {
                    Spacer(Modifier.weight(1f).onSizeChanged {
                        // A width of 1 px or less means the flexible spacer got no leftover room.
                        if (it.width <= 1 && fitLevel < 4) fitLevel = fitLevel + 1
                    })
                }
                Row(
                    Modifier.focusProperties {
                        // Moving Right into the badges is allowed only from the tabs; from
                        // anywhere else it is cancelled.
                        onEnter = {
                            if (requestedFocusDirection == FocusDirection.Right && !tabsFocused) cancelFocusChange()
                        }
                    }.focusGroup(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Compact from level 2 on.
                    ProfileBadge(fitLevel >= 2)
                    Spacer(Modifier.width(8.dp))
                    // Compact from level 3 on.
                    ExpiryBadge(fitLevel >= 3)
                }
                Spacer(Modifier.width(10.dp))
                Clock()
            }
            // — seção ativa —
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Switches on `shown`, not on `state.tab`; the indices follow TABS order, where 6
                // is `SEARCH_TAB`.
                when (shown) {
                    0 -> StartTab(onOpenDetail, onOpenCategory)
                    1 -> Box(Modifier.padding(start = 40.dp, top = 8.dp, end = 40.dp)) { LiveTab(state) }
                    2 -> VodTab(Kind.MOVIE, onOpenDetail, onOpenCategory)
                    3 -> VodTab(Kind.SERIES, onOpenDetail, onOpenCategory)
                    4 -> KidsTab(onOpenKidsDetail, onOpenKidsCategory)
                    5 -> MyListTab(onOpenDetail)
                    6 -> Box(Modifier.padding(horizontal = 40.dp)) { SearchTab(state, onOpenDetail) }
                    7 -> Box(Modifier.padding(horizontal = 40.dp)) { SettingsTab(onRefresh) }
                }
            }
        }
    }
}

/**
 * Item de navegação SUPERIOR. Selecionado ou com foco = texto BRANCO;
 * selecionado = traço na cor primária embaixo.
 */
@Composable
private fun TopTab(
    s: String,
    selected: Boolean,
    requester: FocusRequester,
    compact: Boolean = false,
    onFocus: () -> Unit,
    onClick: () -> Unit,
) {
    // Colour of the selection underline.
    val gold = MaterialTheme.colorScheme.primary
    FocusBox(
        onClick = onClick,
        modifier = Modifier.focusRequester(requester),
        shape = RoundedCornerShape(20.dp),
        focusScale = 1.08f,
        color = Color.Transparent,
        onFocus = onFocus,
    ) { focused ->
        // Abas compactas usam padding horizontal menor.
        Column(Modifier.padding(horizontal = if (compact) 10.dp else 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // White when selected or focused, dim otherwise, for both the icon and the label.
            val ic = if (selected || focused) Color.White else TextDim
            // Matched against the exact TABS labels, so renaming those glyphs there turns them
            // back into text tabs.
            val icon = when (s) {
                "🔍" -> R.drawable.ic_tab_search
                "⚙" -> R.drawable.ic_tab_settings
                else -> null
            }
            if (icon != null) {
                Icon(
                    painterResource(icon),
                    contentDescription = if (icon == R.drawable.ic_tab_search) "Buscar" else "Ajustes",
                    modifier = Modifier.size(22.dp), tint = ic)
            } else {
                // Bold weight follows the same selected-or-focused rule as the colour.
                Text(s, color = ic, fontSize = 17.sp,
                    fontWeight = if (selected || focused) FontWeight.Bold else FontWeight.Normal)
            }
            // Traço embaixo = indicação de seleção.
            Spacer(Modifier.height(3.dp))
            // Drawn transparent when unselected, so every tab keeps the same height and selection
            // doesn't shift the layout.
            Box(Modifier.width(20.dp).height(3.dp)
                .background(if (selected) gold else Color.Transparent, RoundedCornerShape(2.dp)))
        }
    }
}
