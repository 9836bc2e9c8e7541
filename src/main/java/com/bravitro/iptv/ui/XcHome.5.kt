package com.bravitro.iptv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Profiles
import kotlinx.coroutines.delay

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
    onOpen: (String) -> Unit,
    onPlay: (String, Kind) -> Unit,
    onKidsPlay: (String, Kind) -> Unit = onPlay,
    onKidsOpen: (String) -> Unit = onOpen,
    onLogout: () -> Unit,
) {
    // Keyed on onLogout, so children get the same lambda across recompositions until the callback
    // itself changes.
    val logout = remember(onLogout) { { onLogout() } }
    ExpiryDialogOnce()
    // Perfil kids fica preso na aba Kids.
    val kids = Profiles.isKids()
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
                    ThemeBackground(theme, animate = XcStyle.animate(LocalContext.current))
                } else {
                    RetroBlue()
                }
                // The spinner is drawn after the background so it sits on top.
                XcUpdating {}
            }
            // Menu inicial.
            state.tab == 0 -> {
                if (waves) {
                    val animate = XcStyle.animate(LocalContext.current)
                    ThemeBackground(theme, animate = animate)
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
                    val titaB = SECTION_TITLES[state.tab] ?: ""
                    androidx.compose.foundation.layout
                        .Box(
                            Modifier
                                .onFocusChanged { headerHasFocus = it.isFocused },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // A null back action means kids have no way back to the menu from the
                            // header.
                            XcHeader(titaB, if (kids) null else ({ state.tab = 0 }))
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
                                    VodBrowser(Kind.MOVIE, null, onOpen, { state.tab = 0 })
                                }
                            3 ->
                                Box(Modifier.padding(horizontal = 32.dp)) {
                                    VodBrowser(Kind.SERIES, null, onOpen, { state.tab = 0 })
                                }
                            4 -> KidsTab(onKidsOpen, onKidsPlay)
                            5 -> MyListTab(onOpen)
                            6 ->
                                Box(Modifier.padding(horizontal = 32.dp)) { SearchTab(state, onOpen, true) }
                            7 ->
                                Box(Modifier.padding(horizontal = 32.dp)) { SettingsTab(logout) }
                        }
                    }
                }
            }
        }
    }
}
