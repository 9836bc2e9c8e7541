/*
 * Builds the library screens of the TV app in Compose: a continue-watching tab, a favorites tab, a
 * search tab, a reusable section search field and a speed test card. The tabs read lists from
 * Storage or from Session.source. Every pick goes through openStream, which sends live channels
 * straight to PlayerLauncher and hands anything else back to the caller. Both text fields share
 * leaveFieldWithDpad and rememberLeaveSearch, so D-pad up/down and the IME Search action hide the
 * keyboard and move focus out of the field. The speed test keeps its progress in a SpeedState
 * whose two sample lists feed SpeedGraph, while the tiles show the final result.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.SpeedTest.Phase
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Rodapé "Remover" dos cards de mídia.
val removeBar: @Composable (focused: Boolean) -> Unit = { f ->
    Text(
        "Remover", modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        color = textDim, fontSize = 12.sp,
    )
}

// Texto de dica do campo de busca.
val searchPlaceholder: @Composable () -> Unit = {
    Text("Buscar canais, filmes e séries")
}

/** Continuar assistindo + canais recentes (estes só aparecem se houver algum). */
@Composable
fun ContinueTab() {
    val ctx = LocalContext.current
    // Both lists are re-read from Storage whenever pulse changes its value. Between changes the
    // remembered snapshot is reused.
    val pulse = rememberResumeTick()
    val removeTickState = remember { mutableIntStateOf(0) }
    var removeTick by removeTickState
    // This list is also keyed on removeTick, so deleting a card bumps the counter and forces
    // Storage.history() to be read again at once. recentCh below is keyed on pulse only, so a
    // delete does not reload it.
    val history = remember(pulse, removeTick) { Storage.history() }
    val recentCh = remember(pulse) { Storage.recentLive() }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SectionTitle("Continuar assistindo")
        if (history.isEmpty()) {
            Text("Nada em andamento.", color = TextDim, modifier = Modifier.padding(bottom = 20.dp))
        } else {
            // With weight(fill = false), the grid can shrink to its content, and heightIn caps it
            // at 420dp, leaving room for the recent channels below. Adaptive(260dp) fits as many
            // columns of at least 260dp as the width allows. For example, 1100dp wide minus 16dp
            // of padding, with 14dp gaps, gives (1084 + 14) / (260 + 14) = 4 columns.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(260.dp),
                modifier = Modifier.weight(1f, fill = false).heightIn(max = 420.dp),
                contentPadding = PaddingValues(8.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Keying by entry keeps each remaining card's identity in place when another entry
                // is removed.
                items(history, key = { it.key }) { h ->
                    ContinueItem(h, ctx, removeTickState)
                }
            }
        }
        if (recentCh.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            SectionTitle("Canais recentes")
            // The player receives the whole recent list plus the position of the picked channel in
            // it. indexOf uses equality and returns the first match.
            StreamGrid(list = recentCh, onClick = { PlayerLauncher.playLive(ctx, recentCh, recentCh.indexOf(it)) })
        }
    }
}

@Composable
fun FavoritesTab(onOpen: (Stream) -> Unit) {
    val ctx = LocalContext.current
    val pulse = rememberResumeTick()
    val favs = remember(pulse) { Storage.favorites() }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SectionTitle("Favoritos")
        if (favs.isEmpty()) {
            EmptyBox("Você ainda não tem favoritos.\nMarque ☆ em canais, filmes ou séries.")
        } else {
            // Picks go through openStream with the full favorites list, so a live favorite plays
            // among only the live favorites.
            StreamGrid(list = favs, onClick = { s -> openStream(ctx, s, favs, onOpen) })
        }
    }
}

@Composable
fun SearchTab(state: HomeUiState, onOpen: (Stream) -> Unit, focusField: Boolean = false) {
    // foca o campo só quando pedido
    val fieldFocus = remember { FocusRequester() }
    // focusField is read only on the first composition because the effect is keyed on Unit.
    // Changing it later does not refocus the field.
    LaunchedEffect(Unit) { if (focusField) focusSoon(fieldFocus) }
    val ctx = LocalContext.current
    var results by remember { mutableStateOf<List<Stream>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    val query = state.searchQuery
    // dispara a cada mudança da query; a espera curta serve de debounce
    LaunchedEffect(query) {
        // The effect is restarted, cancelling the running one, whenever query changes. A keystroke
        // within 150 ms of the previous one therefore cancels that search before it starts, and
        // only a pause in typing reaches the source.
        val q = state.searchQuery
        // A blank query clears the results at once, without waiting or calling the source.
        if (q.isBlank()) { results = emptyList(); return@LaunchedEffect }
        delay(150)
        loading = true
        // A missing source and a failing search both end as an empty list, which then shows as
        // "Nenhum resultado".
        val r = runCatching { Session.source?.search(q, null) ?: emptyList() }.getOrDefault(emptyList())
        // Only what Parental.filterReady returns is ever placed in the grid.
        results = Parental.filterReady(r)
        loading = false
    }
    // The D-pad handler wraps the width and focus requester, so ↑/↓ leave the field instead of
    // being handled by it.
    val fieldModifier = leaveFieldWithDpad(Modifier.fillMaxWidth(0.7f).focusRequester(fieldFocus))
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        OutlinedTextField(
            value = state.searchQuery, onValueChange = { state.searchQuery = it },
            modifier = fieldModifier,
            placeholder = null, label = { Text("Buscar") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = rememberLeaveSearch(),
            singleLine = true,
        )
        Spacer(Modifier.height(16.dp))
        // Order matters here. Loading wins over everything. A non-blank query with no results
        // shows the empty message. Otherwise the grid shows the results, which is an empty grid
        // while the query is blank.
        when {
            loading -> Loading("Buscando… (a primeira busca baixa o catálogo completo)")
            state.searchQuery.isNotBlank() && results.isEmpty() -> EmptyBox("Nenhum resultado")
            else -> StreamGrid(list = results, onClick = { st -> openStream(ctx, st, results, onOpen) })
        }
    }
}

/**
 * Campo de busca dpad-aware: foca sozinho ao entrar na seção, e ↑/↓ ou a ação
 * Buscar fecham o teclado e tiram o foco do campo. Mesmo padrão da aba Buscar.
 */
@Composable
fun SectionSearchField(label: String, value: String, onChange: (String) -> Unit, modifier: Modifier = Modifier) {
    val focus = remember { FocusRequester() }
    // Unlike SearchTab, this field always asks for focus on its first composition.
    LaunchedEffect(Unit) { focusSoon(focus) }
    OutlinedTextField(value = value, onValueChange = onChange, modifier = leaveFieldWithDpad(modifier.focusRequester(focus)),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = rememberLeaveSearch(),
        singleLine = true)
}

/**
 * The graph, the big number and the Upload tile all share this colour, so upload readings look the
 * same everywhere.
 */
private val UPLOAD_COLOR = Color(0xFFFB923C)

/**
 * Gráfico ao vivo: download (cor primária) e upload (laranja) crescem juntos
 * conforme as amostras chegam.
 */
@Composable
private fun SpeedGraph(dl: List<Float>, ul: List<Float>, color: Color, modifier: Modifier) {
    Canvas(modifier) {
        // The baseline sits 2px above the bottom, so the 2px axis line stays inside the canvas.
        val base = size.height - 2f
        drawLine(color.copy(alpha = 0.25f), Offset(0f, base), Offset(size.width, base), 2f)
        // Both lines share one scale: the largest sample of either series plus 10%, and never
        // below 1.1. For example, a 50 Mbps peak gives maxSpeed 55, so the top sample stays below
        // the top edge.
        val maxSpeed = maxOf((dl + ul).maxOrNull() ?: 0f, 1f) * 1.1f
        fun line(samples: List<Float>, lineColor: Color) {
            // A single sample cannot form a segment, so a line appears only once two samples
            // exist.
            if (samples.size < 2) return
            val step = 13                      // eixo X fixo: o gráfico "anda" da esquerda pra direita
            val path = Path()
            samples.forEachIndexed { i, v ->
                val x = size.width * minOf(i, step) / step
                // For example, on a 36px-high canvas with maxSpeed 55, a sample of 27.5 rises (36
                // − 6) × 0.5 = 15px above the baseline.
                val y = base - (size.height - 6f) * (v / maxSpeed)
                // The first point is anchored on the baseline whatever its value, so each line
                // starts from zero at the left edge.
                if (i == 0) path.moveTo(x, base) else path.lineTo(x, y)
            }
            drawPath(path, lineColor, style = Stroke(4f, cap = StrokeCap.Round))
        }
        // Download is drawn first, so the upload line is painted over it where they overlap.
        line(dl, color)
        line(ul, UPLOAD_COLOR)
    }
}

/**
 * Speed test card. The button resets st and launches runSpeedTest in scope, and the body renders
 * st's running phase, live value, result and error. Both st and scope default to remembered ones
 * but can be passed in by the caller.
 */
@Composable
fun SpeedTestBox(
    modifier: Modifier = Modifier,
    st: SpeedState = remember { SpeedState() },
    scope: CoroutineScope = rememberCoroutineScope(),
    /** true: sem o visual de card nem título, largura máxima de 640dp. */
    wide: Boolean = false,
) {
    val theme = MaterialTheme.colorScheme
    val c = theme.primary
    val dl = st.down
    val ul = st.up
    // With wide, the card background and title are dropped and only the width is capped. Otherwise
    // settingsCardLook draws the card and inner padding is added.
    val cardMod = if (wide) modifier.widthIn(max = 640.dp)
                  else settingsCardLook(modifier).padding(horizontal = 14.dp, vertical = 11.dp)
    Column(cardMod, verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                if (!wide) CardTitle("⚡", "Teste de internet")
            }
            SButton(
                label = when {
                    // While a test runs, the label reads "Medindo…" and onClick returns early, so
                    // a second press never starts a parallel test. Otherwise a press clears the
                    // result, live value, progress, error, both sample lists and shownPhase, so
                    // the graph restarts empty.
                    st.running -> "Medindo…"
                    st.res != null -> "⟳  Testar de novo"
                    else -> "▶  Testar internet"
                },
                onClick = {
                    if (st.running) return@SButton
                    st.running = true; st.error = null; st.res = null
                    st.live = null; st.done = 0f; dl.clear(); ul.clear(); st.shownPhase = null
                    scope.launch { runSpeedTest(st, dl, ul) }
                },
            )
        }
        val r = st.res
        // Before the first test only a hint is shown. Once a test has started or a result exists,
        // the fixed-size panel replaces it.
        if (r == null && !st.running) {
            Text("Mede ping, variação, download e upload que chegam neste aparelho.",
                color = TextDim, fontSize = 12.sp)
        } else {
            // card SEMPRE do mesmo tamanho; durante a medição a fase ativa acende
            val phase = st.phase
            // When idle, the shown phase is shownPhase if set, else the current phase, else
            // DOWNLOAD.
            val show = st.shownPhase ?: phase ?: Phase.DOWNLOAD
            // While running, the number is the ping during PING ("…" until known) and the live
            // speed in any other phase. When idle, it is the upload result for UPLOAD and the
            // download result for any other phase, with "–" if missing.
            val value = if (st.running && phase == Phase.PING) r?.pingMs?.toString() ?: "…"
                        else if (st.running) mbps(st.live) ?: "…"
                        else {
                            // número da fase exibida, não o último resultado
                            when (show) {
                                Phase.UPLOAD -> mbps(r?.upMbps) ?: "–"
                                else -> mbps(r?.downMbps) ?: "–"
                            }
                        }
            // "ms" appears only during a run's PING phase. Every other state, idle included, shows
            // "Mbps".
            val unit = if (st.running && phase == Phase.PING) "ms" else "Mbps"
            // The elvis operator binds before ==, so this compares with UPLOAD the running phase
            // during a test, or the shown phase when idle. Only UPLOAD turns the number orange.
            val accent = if ((if (st.running) phase else null) ?: show == Phase.UPLOAD) UPLOAD_COLOR else c
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The caption follows the same rule: the running phase during a test, else the
                // shown phase.
                Text(((if (st.running) phase else null) ?: show).label.uppercase(),
                    color = TextDim, fontSize = 14.sp, letterSpacing = 2.sp)
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(value, color = accent, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    Text(" $unit", color = accent, fontSize = 18.sp, modifier = Modifier.padding(bottom = 10.dp))
                }
                // altura fixa: o gráfico cresce só na horizontal
                SpeedGraph(dl, ul, c, Modifier.fillMaxWidth(0.8f).height(36.dp))
            }
            // The three tiles always show the final result's values, and only the tile of the
            // active phase gets the running highlight.
            Row(Modifier.fillMaxWidth().background(Background, RoundedCornerShape(10.dp))) {
                SpeedTile("Ping",
                    value = r?.pingMs?.let { "$it ms" },
                    sub = r?.jitterMs?.let { "variação $it ms" },
                    running = st.running && phase == Phase.PING,
                    modifier = Modifier.weight(1f))
                SpeedTile("Download",
                    value = mbps(r?.downMbps)?.let { "$it Mbps" },
                    sub = null,
                    running = st.running && phase == Phase.DOWNLOAD,
                    modifier = Modifier.weight(1f))
                SpeedTile("Upload",
                    value = mbps(r?.upMbps)?.let { "$it Mbps" },
                    sub = null,
                    running = st.running && phase == Phase.UPLOAD,
                    modifier = Modifier.weight(1f),
                    accent = UPLOAD_COLOR)
            }
        }
        // Any error appears below the card content whether or not a result exists.
        st.error?.let { Text(it, color = Color(0xFFFF8A80), fontSize = 14.sp) }
    }
}

/**
 * Values of 10 and up drop the decimals, and smaller ones keep one: 94.6 gives "95" and 9.46 gives
 * "9.5". A null value passes through, so callers can fall back to "…" or "–".
 */
private fun mbps(v: Double?): String? {
    if (v == null) return null
    return if (v >= 10) "%.0f".format(v) else "%.1f".format(v)
}

@Composable
private fun SpeedTile(title: String, value: String?, sub: String?, running: Boolean, modifier: Modifier, accent: Color? = null) {
    // Without an accent, the tile uses the theme's primary colour.
    val a = accent ?: MaterialTheme.colorScheme.primary
    Column(modifier.padding(top = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = if (running) a else Color.White, fontSize = 13.sp)
        // A missing value shows "…" while this phase runs and "–" otherwise, in dim text.
        Text(value ?: if (running) "…" else "–",
            color = if (value != null) a else TextDim,
            fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // sub-linha sempre presente: altura da célula constante em todas as fases
        Text(sub ?: " ", color = TextDim, fontSize = 11.sp)
        Spacer(Modifier.height(4.dp))
        // The 3dp bar is always laid out and coloured only while running, so the highlight never
        // shifts the tile layout.
        Box(
            Modifier.fillMaxWidth(0.7f).height(3.dp)
                .background(if (running) a else Color.Transparent)
        )
    }
}

/** Ícone numa bolinha da cor primária + título do card. */
@Composable
private fun CardTitle(icon: String, title: String) {
    val c = MaterialTheme.colorScheme.primary
    Row(Modifier.padding(bottom = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        // A 26dp circle filled with an 18% tint of the primary colour sits behind the icon.
        Box(
            Modifier.size(26.dp).background(c.copy(alpha = 0.18f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(icon, color = c, fontSize = 13.sp)
        }
        Spacer(Modifier.width(9.dp))
        Text(title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun SButton(label: String, onClick: () -> Unit, enabled: Boolean = true) {
    // The content lambda ignores FocusBox's parameter and shows only the padded label.
    FocusBox(onClick = { if (enabled) onClick() }, shape = RoundedCornerShape(20.dp)) { _ ->
        Text(label, Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** ↑/↓ no campo: fecha o teclado e move o foco pra cima/baixo. */
@Composable
fun leaveFieldWithDpad(modifier: Modifier): Modifier {
    val fm = LocalFocusManager.current
    val kb = LocalSoftwareKeyboardController.current
    return modifier.onPreviewKeyEvent { ke ->
        if (ke.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        // Any key other than up or down returns false, so it still reaches the text field
        // unchanged.
        val direction = when (ke.key) {
            Key.DirectionDown -> FocusDirection.Down
            Key.DirectionUp   -> FocusDirection.Up
            else -> return@onPreviewKeyEvent false
        }
        kb?.hide()                                   // fecha o teclado
        fm.moveFocus(direction)
        // Returning true stops the key here, in the preview pass, so the text field never handles
        // it.
        true                                         // consome o evento
    }
}

/** Abre um item escolhido numa listagem: ao vivo vai direto pro player com os
 *  canais ao vivo da lista, o resto delega pro chamador. */
private fun openStream(ctx: Context, s: Stream, list: List<Stream>, onOpenList: (Stream) -> Unit) {
    if (s.kind == Kind.LIVE) {
        // Only the live entries go to the player, and the index is looked up by key in that
        // filtered list. For example, picking liveB from [movie, liveA, liveB] plays index 1 of
        // [liveA, liveB].
        val live = list.filter { it.kind == Kind.LIVE }
        PlayerLauncher.playLive(ctx, live, live.indexOfFirst { it.key == s.key })
    } else {
        onOpenList(s)
    }
}

/** Ação Buscar do IME: fecha o teclado e joga o foco pro conteúdo abaixo. */
@Composable
private fun rememberLeaveSearch(): KeyboardActions {
    val focusManager = LocalFocusManager.current
    val controller = LocalSoftwareKeyboardController.current
    // Only onSearch is set. Moving focus Down sends it toward the content laid out below the
    // field.
    return KeyboardActions(
        onSearch = { controller?.hide(); focusManager.moveFocus(FocusDirection.Down) },
    )
}

/** Visual de card: fundo em gradiente vertical da cor primária pra superfície,
 *  com borda também em gradiente. */
@Composable
private fun settingsCardLook(modifier: Modifier): Modifier {
    val c = MaterialTheme.colorScheme.primary
    // The background and the border share this shape, so the gradient border follows the same 14dp
    // corners.
    val shape = RoundedCornerShape(14.dp)
    return modifier
        .background(
            Brush.verticalGradient(listOf(
                c.copy(alpha = 0.13f),
                SurfaceColor.copy(alpha = 0.55f),
                SurfaceColor.copy(alpha = 0.35f),
            )),
            shape
        )
        .border(
            1.dp,
            Brush.verticalGradient(listOf(
                c.copy(alpha = 0.55f),
                c.copy(alpha = 0.08f),
            )),
            shape
        )
}
