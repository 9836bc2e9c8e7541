package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Stream
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.background
import androidx.compose.ui.draw.clip
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.ActivationKt.formatDeviceCode
import java.text.SimpleDateFormat
import java.util.Locale
import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.R
import androidx.compose.foundation.border
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.mutableStateListOf
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import kotlinx.coroutines.withTimeout
import androidx.compose.ui.graphics.lerp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * Back-to-menu label. It is private, so only code in this file can use it.
 */
private val xcBack: @Composable (Boolean) -> Unit = { f ->
    Text(
        "‹  Menu", modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
        color = Color.White, fontSize = 15.sp,
    )
}

// Home menu: four main ondas in the middle, two more pairs in the bottom corners.
@Composable
private fun OndasMenu(state: HomeUiState, onProfile: () -> Unit, theme: XcTheme) {
    val focusRequesters = remember { List(ONDA_ITEMS.size) { FocusRequester() } }
    var hasFocus by remember { mutableStateOf(false) }
    // Keeps asking the last used onda for focus until the menu holds it.
    LaunchedEffect(Unit) {
        // Gives up after 30 tries of 100 ms, about three seconds.
        repeat(30) {
            // Any tile gaining focus sets hasFocus, which ends the retries.
            if (hasFocus) return@LaunchedEffect
            // The index is clamped so an out-of-range saved onda still picks a tile. runCatching
            // absorbs the failure from asking for focus before the tile's requester is attached.
            runCatching { focusRequesters[XcMemory.lastOnda.coerceIn(0, ONDA_ITEMS.lastIndex)].requestFocus() }
            delay(100)
        }
    }
    // One shared modifier on every tile, so focus on any of them counts.
    val mod = Modifier.onFocusChanged { hasFocus = it.hasFocus }
    Box(
        Modifier
            .phoneCutout()
            .fillMaxSize()
            .padding(horizontal = 36.dp, vertical = 20.dp)
    ) {
        Row(Modifier.align(Alignment.TopStart).padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            ProfileBadge()
            Spacer(Modifier.width(8.dp))
            ExpiryBadge()
        }
        Column(Modifier.align(Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
            BrandLogo(Modifier.size(76.dp))
            Spacer(Modifier.height(4.dp))
            BrandNameText(
                BrandState.name.uppercase(), 15.sp, letterSpacing = 3.sp, suffix = xcSuffix(), gradient = theme.nameGrad
            )
        }
        Box(Modifier.align(Alignment.TopEnd)) { XcClock(true) }
        Row(
            Modifier.align(Alignment.Center).padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(4) { idx ->
                OndaTile(
                    ONDA_ITEMS[idx], theme, true, mod
                        .focusRequester(focusRequesters[idx])
                        .focusProperties {
                            // Links only neighbours within 0..3, so the ends of the row get no
                            // left or right override.
                            if (idx > 0) left = focusRequesters[idx - 1]
                            if (idx < 3) right = focusRequesters[idx + 1]
                        }
                ) { openOnda(onProfile, state, idx) }
            }
        }
        Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp)) {
            XcFooter()
        }
        // Indices 4..7 need ONDA_ITEMS to hold at least eight entries.
        for ((corner, range) in listOf(Alignment.BottomStart to 4..5, Alignment.BottomEnd to 6..7)) {
            Row(
                Modifier.align(corner),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (i in range) {
                    OndaTile(
                        ONDA_ITEMS[i], theme, false, acrossCorners(
                            mod
                                .focusRequester(focusRequesters[i])
                                .focusProperties {
                                    // Up from the left pair (4, 5) goes to the first main tile,
                                    // and up from the right pair (6, 7) goes to the fourth.
                                    up = focusRequesters[if (i < 6) 0 else 3]
                                },
                            i, focusRequesters
                        )
                    ) { openOnda(onProfile, state, i) }
                }
            }
        }
    }
}

// =====================================================================
//  ONDAS — atalhos das categorias no menu principal
//  Mostra os ÍCONES das categorias e abre direto a categoria/seção
//  escolhida.
// =====================================================================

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
    if (tile.section < 0) onConfig() else st.tab = tile.section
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
    val shape = if (round) CircleShape else tvShape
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

@Composable
private fun XcClock(large: Boolean) {
    val now = remember { mutableStateOf(java.util.Date()) }
    // Refreshes every 20 seconds, so the shown minute can lag the real one by up to 20 seconds;
    // the loop is cancelled when the clock leaves composition.
    LaunchedEffect(Unit) { while (true) { now.value = java.util.Date(); delay(20_000) } }
    val df = remember { java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()) }
    // The time follows the device locale, but the date is always pt-BR, to match the Portuguese
    // labels.
    val dateFormat = remember { SimpleDateFormat("EEE, d 'de' MMM", Locale.forLanguageTag("pt-BR")) }
    Column(horizontalAlignment = Alignment.End) {
        Text(df.format(now.value), color = Color.White,
            fontSize = if (large) 26.sp else 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        if (large) {
            // Weekday and date, with the first letter in upper case
            val date = dateFormat.format(now.value).replaceFirstChar { it.uppercase(Locale.ROOT) }
            Text(date, color = Color(0xCCFFFFFF), fontSize = 13.sp, maxLines = 1)
        }
    }
}

@Composable
private fun XcFooter() {
    // A dash stands in when there is no expiry date or device code, so the footer keeps its
    // layout.
    val venc = Expiry.dateText() ?: "—"
    val code = Storage.deviceCode?.let { formatDeviceCode(it) } ?: "—"
    Row(verticalAlignment = Alignment.CenterVertically) {
        FooterItem("Vencimento", venc)
        FooterDot()
        FooterItem("Código", code)
        FooterDot()
        FooterItem("Versão", "6.7")
    }
}

// ——— Shared header: [back] logo Nome | perfil · vencimento · clock ———
@Composable
private fun XcHeader(title: String, onBack: (() -> Unit)?) {
    Row(
        Modifier.fillMaxWidth().padding(start = 32.dp, end = 32.dp, top = 14.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back button and its spacer appear only when a handler is given, so the logo sits
        // flush left otherwise.
        if (onBack != null) {
            FocusBox(
                onClick = onBack,
                shape = RoundedCornerShape(18.dp),
                focusScale = 1.06f,
            ) { focused ->
                Box(
                    Modifier.size(40.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(if (focused) Color(0x1FFFFFFF) else Color.Transparent),
                    contentAlignment = Alignment.Center
                ) {
                    Text("❮", color = if (focused) Color.White else TvDim, fontSize = 16.sp)
                }
            }
            Spacer(Modifier.width(16.dp))
        }
        BrandLogo(Modifier.size(30.dp))
        Spacer(Modifier.width(10.dp))
        Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Takes all leftover width, pushing the profile, expiry and clock to the right edge.
        Spacer(Modifier.weight(1f))
        ProfileBadge()
        Spacer(Modifier.width(8.dp))
        ExpiryBadge()
        Spacer(Modifier.width(14.dp))
        // Compact form: time only, no date line.
        XcClock(false)
    }
}

private val SECTION_TITLES =
    mapOf(
        1 to "Canais de Live",
        2 to "Filmes",
        3 to "Séries",
        4 to "Crianças",
        5 to "Minha Lista",
        6 to "Busca",
    )

/** Tela inicial do kit XC: menu na aba 0 e, nas demais abas, cabeçalho + conteúdo da seção. */
@Composable
fun XcHome(
    state: HomeUiState,
    onOpenDetail: (Stream) -> Unit,
    onOpenCategory: (Kind, Category) -> Unit,
    onOpenKidsCategory: (Kind, Category) -> Unit = onOpenCategory,
    onOpenKidsDetail: (Stream) -> Unit = onOpenDetail,
    onRefresh: () -> Unit,
) {
    // Keyed on onRefresh, so children get the same lambda across recompositions until the callback
    // itself changes.
    val logout = remember(onRefresh) { { onRefresh() } }
    ExpiryDialogOnce()
    // Perfil kids fica preso na aba Kids.
    val kids = Profiles.isKids
    // This writes to state during composition, so a kids profile can never show any tab other than
    // 4, including the menu.
    if (kids && state.tab != 4) state.tab = 4
    // Back dentro das abas volta para o menu; no menu (e em Kids) o sistema trata o back.
    BackHandler(enabled = state.tab != 0 && !kids) { state.tab = 0 }
    val waves = XcStyle.waves
    val theme = XcStyle.theme
    // Fundo: paleta da skin ativa, senão o primeiro tema XC, senão as cores fixas do kit.
    val cur = Surf.cur
    val activeBg =
        if (cur != null) {
            listOf(cur.bg, cur.deep)
        } else if (waves) {
            listOf(XC_THEMES[0].bgTop, XC_THEMES[0].bgBottom)
        } else {
            listOf(Color(0xFF0D1428), Color(0xFF070B18))
        }
    val activeBgBrush = Brush.linearGradient(activeBg)

    // Vira true quando uma tecla é pressionada dentro das abas.
    var sectionKey by remember { mutableStateOf(false) }

    val box = Modifier.fillMaxSize()
    Box(
        box.background(activeBgBrush),
        contentAlignment = Alignment.TopStart,
    ) {
        when {
            // Enquanto os dados não chegam, mostra o spinner sobre o fundo do tema.
            !XcMemory.updated -> {
                if (waves) {
                    ThemeBackground(theme, animated = XcStyle.animate(LocalContext.current))
                } else {
                    RetroBlue()
                }
                // The spinner is drawn after the background so it sits on top.
                XcUpdating { markMemoryUpdated() }
            }
            // Menu inicial.
            state.tab == 0 -> {
                if (waves) {
                    val animate = XcStyle.animate(LocalContext.current)
                    ThemeBackground(theme, animated = animate)
                    OndasMenu(state, logout, theme)
                } else {
                    RetroBlue()
                    XcMenu(state, logout)
                }
            }
            else -> {
                val tabMod = Modifier.phoneCutout().then(box)
                .onPreviewKeyEvent {
                    when {
                        it.type == KeyEventType.KeyDown -> sectionKey = true
                    }
                    // Returning false only records the key press and lets the event reach normal
                    // focus handling.
                    false
                }
                Column(tabMod) {
                    val contentReq = remember { FocusRequester() }
                    var contentHasFocus by remember { mutableStateOf(false) }
                    var headerHasFocus by remember { mutableStateOf(false) }
                    // A cada troca de aba, tenta pôr o foco no conteúdo a cada 300 ms (até 66 vezes)
                    // até ele estar no conteúdo, ou no cabeçalho depois de uma tecla.
                    LaunchedEffect(state.tab) {
                        // Reset on every tab change so a key pressed in the previous tab doesn't
                        // count as navigating into this header.
                        sectionKey = false
                        val patience = 66
                        // 66 tries × 300 ms gives up after about 19.8 s if focus never settles.
                        repeat(patience) {
                            delay(300L)
                            // Because && binds tighter than ||, the loop stops once the content
                            // has focus, or once the header has focus after a key press. Header
                            // focus without a key press does not count and is retried.
                            if (contentHasFocus || headerHasFocus && sectionKey) return@LaunchedEffect
                            // requestFocus can throw before the requester is attached. The error
                            // is swallowed and the next tick tries again.
                            try { contentReq.requestFocus() } catch (e: Throwable) {}
                        }
                    }
                    // Tab 7 has no entry, so its header gets an empty title.
                    val title = SECTION_TITLES[state.tab] ?: ""
                    Box(
                            Modifier
                                .onFocusChanged { headerHasFocus = it.isFocused },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // A null back action means kids have no way back to the menu from the
                            // header.
                            XcHeader(title, if (kids) null else ({ state.tab = 0 }))
                        }
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .focusRequester(contentReq)
                            .onFocusChanged { contentHasFocus = it.isFocused }
                            .focusGroup(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Any tab value outside 1..7 leaves the content area empty.
                        when (state.tab) {
                            1 ->
                                Box(Modifier.padding(start = 32.dp, top = 4.dp, end = 32.dp)) { LiveTab(state) }
                            2 ->
                                Box(Modifier.padding(horizontal = 32.dp)) {
                                    VodBrowser(Kind.MOVIE, null, onOpenDetail, { state.tab = 0 })
                                }
                            3 ->
                                Box(Modifier.padding(horizontal = 32.dp)) {
                                    VodBrowser(Kind.SERIES, null, onOpenDetail, { state.tab = 0 })
                                }
                            4 -> KidsTab(onOpenKidsDetail, onOpenKidsCategory)
                            5 -> MyListTab(onOpenDetail)
                            6 ->
                                Box(Modifier.padding(horizontal = 32.dp)) { SearchTab(state, onOpenDetail, true) }
                            7 ->
                                Box(Modifier.padding(horizontal = 32.dp)) { SettingsTab(logout) }
                        }
                    }
                }
            }
        }
    }
}

// Small handlers used by the XcHome screen: running actions, switching tabs and tracking focus.

private fun runAction(action: () -> Unit) {
    action()
}

private fun showFirstTab(state: HomeUiState) {
    state.tab = 0
}

// Flags the shared memory cache as updated so the screen reloads its data.
private fun markMemoryUpdated() {
    XcMemory.updated = true
}

private fun updateFirstFocus(focused: MutableState<Boolean>, focusState: FocusState) {
    // hasFocus is also true while a child holds focus, so the flag stays set when focus moves
    // inside this item.
    focused.value = focusState.hasFocus
}

private fun showSeventhTabFromFirstItem(state: HomeUiState) {
    state.tab = 6
}

private fun showSeventhTabFromSecondItem(state: HomeUiState) {
    // Both items open the same tab index, 6.
    state.tab = 6
}

private fun updateSecondFocus(focused: MutableState<Boolean>, focusState: FocusState) {
    focused.value = focusState.hasFocus
}

private fun showFirstTabFromFocusedItem(state: HomeUiState) {
    state.tab = 0
}

private val SMALL_LEFT = listOf(XcTile(5, "FAVORITOS", R.drawable.ic_xco_star), XcTile(6, "BUSCAR", R.drawable.ic_tab_search))
/**
 * Section -1 marks the refresh button; its click calls onRefresh instead of switching tabs.
 */
private val SMALL_RIGHT = listOf(XcTile(-1, "ATUALIZAR", R.drawable.ic_xc_refresh), XcTile(7, "AJUSTES", R.drawable.ic_tab_settings))

// Home menu: corner badges, brand, clock, the big tile row, the corner buttons and the footer.
@Composable
private fun XcMenu(state: HomeUiState, onRefresh: () -> Unit) {
    // One requester per tile. The big tiles come first, then SMALL_LEFT, then SMALL_RIGHT,
    // matching the idx values computed below.
    val refs = remember { List(BIG.size + SMALL_LEFT.size + SMALL_RIGHT.size) { FocusRequester() } }
    var hasFocus by remember { mutableStateOf(false) }
    // Entry focus: retries the remembered big tile, up to 30 times, until the menu holds focus.
    LaunchedEffect(Unit) {
        for (attempt in 0 until 30) {
            if (hasFocus) break
            try {
                // The index can also point at a corner button, because those set lastBig too.
                // coerceIn keeps a stale value inside refs. requestFocus throws while the tile is
                // not attached yet, so the failure is ignored and the next attempt retries.
                refs[XcMemory.lastBig.coerceIn(0, refs.lastIndex)].requestFocus()
            } catch (e: Throwable) {
            }
            // 30 attempts at 100 ms each give the layout about 3 s to take focus.
            delay(100)
        }
    }
    // Every tile shares this modifier, so the entry loop stops once any tile reports focus.
    val focusWatch = Modifier.onFocusChanged { hasFocus = it.hasFocus }
    Box(Modifier.phoneCutout().fillMaxSize().padding(horizontal = 36.dp, vertical = 20.dp)) {
        Row(Modifier.align(Alignment.TopStart).padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            ProfileBadge()
            Spacer(Modifier.width(8.dp))
            ExpiryBadge()
        }
        // Brand on top.
        Column(Modifier.align(Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
            BrandLogo(Modifier.size(84.dp))
            Spacer(Modifier.height(4.dp))
            BrandNameText(BrandState.name.uppercase(), fontSize = 15.sp, letterSpacing = 3.sp, suffix = xcSuffix())
        }
        Box(Modifier.align(Alignment.TopEnd)) { XcClock(true) }
        Row(Modifier.align(Alignment.Center).fillMaxWidth(0.8f).padding(top = 30.dp), horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
            BIG.forEachIndexed { idx, t ->
                val mod = focusWatch.weight(1f).aspectRatio(1f).focusRequester(refs[idx])
                RetroTile(t, mod, true, { XcMemory.lastBig = idx; state.tab = (t.section) })
            }
        }
        // Small buttons in the corners:
        // bottom-left FAVORITOS/BUSCAR, bottom-right ATUALIZAR/AJUSTES.
        Row(Modifier.align(Alignment.BottomStart), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // lastBig stores this tile's index, so returning to the menu refocuses this corner
            // button.
            SMALL_LEFT.forEachIndexed { si, t -> val idx=BIG.size+si; val mod=acrossCorners(focusWatch.size(96.dp).focusRequester(refs[idx]),idx,refs)
                RetroTile(t, mod, false, { XcMemory.lastBig = idx; state.tab = (t.section) }) }
        }
        Box(Modifier.align(Alignment.BottomCenter).padding(bottom=8.dp)) { XcFooter() }
        Row(Modifier.align(Alignment.BottomEnd), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            SMALL_RIGHT.forEachIndexed { si, t -> val idx=BIG.size+SMALL_LEFT.size+si; val mod=acrossCorners(focusWatch.size(96.dp).focusRequester(refs[idx]),idx,refs)
                RetroTile(t, mod, false, { XcMemory.lastBig = idx; if(t.section<0) onRefresh() else state.tab = (t.section) }) }
        }
    }
}

private fun readFocusFlag(state: MutableState<Boolean>): Boolean =
    state.value

private fun writeFocusFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Only gaining focus writes the flag; losing focus leaves it true, so it records that focus
 * arrived at least once.
 */
private fun onFocusChanged(state: MutableState<Boolean>, focusState: FocusState) {
    if (focusState.isFocused) writeFocusFlag(state, true)
}

private fun onTileSelected(position: Int, state: HomeUiState, tile: XcTile) {
    XcMemory.lastBig = position
    state.tab = tile.section
}

private fun onTileSelectedAlt(position: Int, state: HomeUiState, tile: XcTile) {
    XcMemory.lastBig = position
    state.tab = tile.section
}

/** Atualização do app inteiro: as 3 listas + o guia (o guia usa a lista de TV ao vivo).
 *  Cada lista carregada é registrada no controle parental. */
@Composable
private fun XcUpdating(onDone: () -> Unit) {
    var step by remember { mutableStateOf("Atualizando os canais de TV ao vivo…") }
    val titles = listOf("TV AO VIVO", "FILMES", "SÉRIES", "GUIA DE TV")
    // Indices 0–2 follow the Kind order in the loop below; index 3 is the guide. The order must
    // match titles.
    val states = remember { mutableStateListOf("Aguardando…", "Aguardando…", "Aguardando…", "Aguardando…") }

    // Keyed on Unit, so it runs once while this screen stays composed; leaving cancels it before
    // onDone.
    LaunchedEffect(Unit) {
        val src = Session.source
        var live: List<Category> = emptyList()
        listOf(Kind.LIVE, Kind.MOVIE, Kind.SERIES).forEachIndexed { i, kind ->
            step = "Atualizando ${listOf("os canais de TV ao vivo", "os filmes", "as séries")[i]}…"
            states[i] = "Carregando…"
            // A failure or the 25 s timeout becomes null instead of ending the effect, so the next
            // kind still loads.
            val cats = runCatching {
                withTimeout(25_000) { loadCategories(src, kind) }
            }.getOrNull()
            // Registers even on failure, with an empty list, so every kind gets an entry each run.
            Parental.register(src, kind, cats ?: emptyList())
            if (kind == Kind.LIVE) live = cats ?: emptyList()
            states[i] = if (cats == null) "Tenta de novo depois"
                else "Pronto! (${Parental.visible(cats).size})"
        }
        step = "Atualizando o guia de TV…"
        states[3] = "Carregando…"
        // Runs only after the loop, so it gets the live list (empty if live failed). A failure or
        // the 10 s timeout counts as no guide. Worst case overall: 3 × 25 s + 10 s = 85 s, plus
        // 600 ms.
        val guideOk = runCatching { withTimeout(10_000) { loadGuide(live, src) } }.getOrDefault(false)
        states[3] = if (guideOk) "Pronto!" else "Sem guia agora"
        step = "Tudo pronto!"
        // Keeps the final state on screen briefly before onDone.
        delay(600)
        onDone()
    }
    Column(Modifier.fillMaxSize().padding(horizontal = 60.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        BrandLogo(Modifier.size(64.dp))
        Spacer(Modifier.height(18.dp))
        Text("Atualizando conteúdos", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(22.dp))
        Row(Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top) {
            titles.forEachIndexed { i, title ->
                val done = states[i].startsWith("Pronto")
                Column(
                    Modifier.weight(1f).height(120.dp)
                        .background(if (done) MaterialTheme.colorScheme.primary.copy(alpha = 0.22f)
                            else Color(0x1AFFFFFF), RoundedCornerShape(16.dp))
                        .border(1.dp, if (done) MaterialTheme.colorScheme.primary
                            else Color(0x26FFFFFF), RoundedCornerShape(16.dp)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text(states[i], color = if (done) Color.White
                        else TextDim,
                        fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        Spacer(Modifier.height(26.dp))
        CircularProgressIndicator(Modifier.size(34.dp),
            color = MaterialTheme.colorScheme.primary, strokeWidth = 3.dp)
        Spacer(Modifier.height(14.dp))
        Text(step, color = Color(0xFFE2E8F0), fontSize = 18.sp)
    }
}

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

// Rótulos verbose por secção (a ONDA usa "TV ao vivo"/"Filmes"/…, não o caps
// compacto do cluster XC).
private val ONDA_TITLES: Map<Int, String> = mapOf(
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
    tile.copy(title = ONDA_TITLES[tile.section] ?: "")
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

private inline fun MutableState<String>.component1(): String {
    return value
}

private inline fun MutableState<String>.component2(s: String) {
    value = s
}


@JvmName("acrossCornersOf")
private fun acrossCorners(modifier: Modifier, i: Int, list: List<FocusRequester>) = modifier.acrossCorners(i, list)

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
