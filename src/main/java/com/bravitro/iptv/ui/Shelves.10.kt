package com.bravitro.iptv.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.AnimePicks
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream

// ── Página baseada em prateleiras ────────

@Composable
fun VodTab(kind: Kind, onCategoryClick: (Category) -> Unit, onStreamClick: (Stream, List<Stream>) -> Unit) {
    var cats by remember(kind) { mutableStateOf<List<Category>?>(null) }
    var err by remember(kind) { mutableStateOf<String?>(null) }
    var reloadTick by remember { mutableIntStateOf(0) }
    var featured by remember(kind) { mutableStateOf<List<Stream>>(emptyList()) }

    // Keyed on reloadTick so the retry in ErrorBox reruns the load. err is cleared first, so a
    // retry leaves the error box.
    LaunchedEffect(kind, reloadTick) {
        err = null
        // Read once so that categories and Parental.register use the same source even if
        // Session.source changes during the load.
        val source = Session.source
        runCatching { source.categories(kind) }
            .onSuccess { Parental.register(source, kind, it); cats = Parental.visible(it) }
            .onFailure { err = it.message ?: "Erro ao carregar" }
        // A failure here is swallowed and never sets err, so the cover still shows without
        // highlights. It runs even when the category load failed.
        featured = try { loadFeatured(kind, 8) } catch (_: Throwable) { emptyList() }
    }
    val animePicks = AnimePicks.rememberPicks()

    val e = err
    // Categorias bloqueadas pelo controle parental somem da navegação
    val visible = cats?.filter { !Parental.locked(it.name) }
    // Histórico do tipo atual, recalculado ao voltar ao app ou quando o controle parental muda
    val hist = remember(rememberResumeTick(), kind, Parental.version) {
        Storage.history().filter { it.stream.kind == kind }
    }
    when {
        e != null -> ErrorBox(e) { reloadTick++ }
        visible == null -> Loading(if (kind == Kind.MOVIE) "Carregando filmes…" else "Carregando séries…")
        visible.isEmpty() -> EmptyBox("Nenhum conteúdo disponível")
        else -> {
            val cinema = remember(visible) { coverShortcuts(kind, visible) }
            ShelfPage({ ShelfDims.of(it, listOf('p'), 0.32f) }, content = {
                // Capa: destaques divididos em dois blocos (6 primeiros e o resto), atalhos e escolhas de anime
                shelf("cover") {
                    VodCover(
                        featured.take(6), cinema, featured.drop(6), onCategoryClick,
                        onStreamClick, animePicks,
                        if (kind == Kind.SERIES) 1 else 2,
                    )
                }
                if (hist.isNotEmpty()) shelf("hist") { ContinueShelf(hist) }
                // Só as 3 primeiras categorias visíveis viram prateleiras
                visible.take(3).forEachIndexed { i, cat ->
                    shelf("${kind}_${i}_${cat.id}") {
                        CategoryShelf(kind, cat, onCategoryClick, onStreamClick)
                    }
                }
            })
        }
    }
}

@Composable
fun AnimeBrand(modifier: Modifier = Modifier) {
    val violet = Color(0xFFB58BFF)
    val gold = Color(0xFFE0B86A)
    val size = 26.sp
    // Built once without keys, since its colours and size never change.
    val built = remember {
        buildAnnotatedString {
            withStyle(SpanStyle(color = violet, fontWeight = FontWeight.ExtraBold, fontSize = size, letterSpacing = 2.sp)) { append("ANI") }
            withStyle(SpanStyle(color = gold, fontWeight = FontWeight.ExtraBold, fontSize = size, letterSpacing = 2.sp)) { append("ME") }
        }
    }
    Text(built, modifier = modifier)
}

// ── Detalhe dentro do painel ──────────

@Composable
fun AnimeDetailPane(stream: Stream, onDismiss: () -> Unit) {
    PlayerHost {
        // Series playback is a no-op inside the pane.
        DetailScreen(stream, onBack = onDismiss, onPlaySeries = { _, _, _, _ -> }, pane = true)
    }
}

@Composable
fun AnimeCategoryGrid(cat: Category, onBack: () -> Unit, onClick: (Stream) -> Unit,
    initialGenre: String?, initialInitial: String?) = CategoryGrid(Kind.ANIME, cat, onBack, onClick,
    initialGenre, initialInitial, wantProbe = true)
