/*
 * Builds the Compose screens for browsing the catalog: a full grid for one category, a start tab
 * of stacked shelves, wide artwork for featured items, rows of colored category tiles, and display
 * cleanup for category names. CategoryGridScreen hands movie and series categories to VodBrowser
 * and loads every other kind itself, with a counter that drives retries. StartTab loads categories
 * and featured items in one effect and registers them with Parental. It then passes its state
 * holders to startTabShelves, which adds keyed shelves to the LazyListScope that ShelfPage
 * supplies. Shelf reads and writes go through small accessor functions over MutableState.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Stream
import java.util.concurrent.CancellationException
import com.bravitro.iptv.data.Activation
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.PanelBanner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import java.util.regex.Pattern

/**
 * Horizontal inset shared by the category grid column and the tile rows; at zero, both sit flush
 * with their container.
 */
private val SIDE = 0.dp

/**
 * Caption strip with a fixed height of 26dp, so a long name stays on one line and ends in an
 * ellipsis instead of making the card taller.
 */
@Composable
internal fun CardName(name: String) {
    Box(
        modifier = Modifier.height(26.dp).padding(horizontal = 6.dp),
        contentAlignment = Alignment.CenterStart,
    ) { Text(name, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 12.sp, lineHeight = 16.sp) }
}

// ----- Grade completa de uma categoria -----
@Composable
fun CategoryGridScreen(
    kind: Kind, category: Category,
    onOpenDetail: (Stream) -> Unit,
    onOpenCategory: (Kind, Category) -> Unit,
    onBack: () -> Unit = {}, kids: Boolean = false,
) {
    // Filmes/séries vão para o navegador VOD; a categoria virtual de gêneros vira filtro nulo.
    if ((kind == Kind.MOVIE || kind == Kind.SERIES)) {
        VodBrowser(kind,
            category.id.takeIf { it != GENRES_CATEGORY }, onOpenDetail, onBack, kids)
        // Returning here means movie and series screens never create the list, failure and retry
        // state below.
        return
    }
    // Keyed on kind and category id, so switching category resets the list to null and shows the
    // loader instead of the previous category's titles.
    var state by remember(kind, category.id) { mutableStateOf<List<Stream>?>(null) }
    var failed by remember(kind, category.id) { mutableStateOf(false) }     // rede caiu
    // Not keyed, so the count survives a category change; because it is also an effect key, any
    // increment restarts the load.
    var retry by remember { mutableIntStateOf(0) }
    // A new category, or bumping the counter from ErrorBox, runs the load again.
    LaunchedEffect(kind, category.id, retry) {
        // Cleared before each attempt so that, while state is still null, a retry shows the loader
        // instead of the error box.
        failed = false
        // Cancellation is rethrown so that leaving the screen or switching category stops the
        // coroutine instead of being recorded as a failure; any other exception sets failed.
        runCatching { loadStreams(kind, category.id) }
            .onSuccess { state = it }
            .onFailure { if (it is CancellationException) throw it; failed = true }
    }
    Column(Modifier.fillMaxSize().padding(horizontal = SIDE, vertical = 24.dp)) {
        Row(verticalAlignment = Alignment.Bottom) {
            SectionTitle(cleanCategoryName(category.name))
            // The count shows only after a successful load; an empty result reads as "0 títulos".
            state?.let { Text("  ${it.size} títulos",
                Modifier.padding(bottom = 14.dp), color = TextDim, fontSize = 14.sp) }
        }
        when {
            // The error box appears only while nothing has loaded; onRetry bumps retry, which
            // reruns the LaunchedEffect above.
            failed && state == null -> ErrorBox("Não carregou agora.", onRetry = { retry++ })
            state == null -> Loading()
            // The null case is handled by the branch before, so state!! cannot throw here.
            state!!.isEmpty() -> EmptyBox("Nada por aqui")
            else -> StreamGrid(state!!, onOpenDetail)
        }
    }
}

/** Aba Start: continuar assistindo, canais recentes, minha lista e principais. */
@Composable fun StartTab(onSelect: (Stream) -> Unit, onMore: (Kind, Category) -> Unit) {
    // The tick is used as a remember key below, so a change in it rereads history, recent channels
    // and favorites from Storage.
    val resumeTick = rememberResumeTick()
    val movieCats = remember { mutableStateOf<List<Category>>(emptyList()) }
    val seriesCats = remember { mutableStateOf<List<Category>>(emptyList()) }
    val featured = remember { mutableStateOf<List<Stream>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // Bumped once the Parental registration in the effect finishes; as a remember key, it forces
    // the Storage lists to be read again with all categories registered.
    val adultKnown = remember { mutableIntStateOf(0) }

    // Reading Parental.version during composition makes it a key too, so a change in parental
    // settings rereads the three lists.
    val reload = Parental.version
    val history = remember(resumeTick, adultKnown.intValue, reload) { Storage.history() }
    val recentLive = remember(resumeTick, adultKnown.intValue, reload) { Storage.recentLive() }
    // Favorites drop any stream that Parental.isAdultStream flags; history and recent channels are
    // taken from Storage as they come.
    val favorites =
        remember(resumeTick, adultKnown.intValue, reload) { Storage.favorites().filter { !Parental.isAdultStream(it) } }

    // Keyed on Unit, so this runs once while the tab stays composed. Each categories call falls
    // back to an empty list, so one failing kind does not stop the others.
    LaunchedEffect(Unit) {
        val source = Session.source ?: return@LaunchedEffect
        movieCats.value = runCatching { source.categories(Kind.MOVIE) }.getOrDefault(emptyList())
        seriesCats.value = runCatching { source.categories(Kind.SERIES) }.getOrDefault(emptyList())
        // Registration gets the full lists before visible() narrows them below; reversing the
        // order would register only the already-visible categories.
        Parental.register(source, Kind.MOVIE, movieCats.value)
        Parental.register(source, Kind.SERIES, seriesCats.value)
        // Live categories are only registered, not shown; a failure here is ignored.
        runCatching { Parental.register(source, Kind.LIVE, source.categories(Kind.LIVE)) }
        movieCats.value = Parental.visible(movieCats.value)
        seriesCats.value = Parental.visible(seriesCats.value)
        adultKnown.intValue++
        featured.value = runCatching { loadFeatured(Kind.MOVIE) }.getOrDefault(emptyList())
            .ifEmpty { runCatching { loadFeatured(Kind.SERIES) }.getOrDefault(emptyList()) }
        // Set only at the end of the effect; if Session.source is null, the effect returns early
        // and the loader stays up.
        loading.value = false
    }
    // Loading returns Unit, so returning its call ends this composable right after drawing the
    // loader.
    if (loading.value) return Loading("Preparando seu catálogo…")

    // Keeps only banners whose kind is "geral"; keyed on the resume tick, so it is read again
    // after a resume.
    val strip = remember(resumeTick) { Activation.last?.banners.orEmpty().filter { it.kind == "geral" } }
    // Live favorites are left out of this poster shelf.
    val favs = remember(favorites) { favorites.filter { it.kind != Kind.LIVE } }

    // Formato das duas primeiras fileiras: b = banners, p = pôsteres, c = canais.
    val topFormats = listOfNotNull(
        if (strip.isEmpty()) null else 'b',
        if (history.isNotEmpty()) 'p' else null,
        if (recentLive.isEmpty()) null else 'c',
        if (favs.isNotEmpty()) 'p' else null,
    ).plus('p').take(2)
    // topFormats holds up to two formats, taken from banners, history, recent channels and
    // favorites, with 'p' appended. With no banners but with history and recent channels, [p, c,
    // p] becomes [p, c]. With all four empty, [] plus 'p' gives just [p].
    ShelfPage({ ShelfDims.of(it, topFormats) }) {
        // Arguments are positional: featured lands in the parameter named channelShelves, whose
        // value feeds HeroBanner.
        startTabShelves(strip, history, recentLive, favs, onSelect, featured, movieCats, onMore, seriesCats, this)
    }
}

/**
 * Fileiras da página inicial: carrossel de destaque no topo, banners do painel,
 * continuar assistindo, canais recentes, favoritos e prateleiras por categoria
 * (até 6 de filmes e 4 de séries).
 */
private fun startTabShelves(
    banners: List<PanelBanner>,
    history: List<HistoryEntry>,
    recentChannels: List<Stream>,
    favorites: List<Stream>,
    onOpen: (Stream) -> Unit,
    channelShelves: MutableState<List<Stream>>,
    movieCats: MutableState<List<Category>>,
    onOpenCategory: (Kind, Category) -> Unit,
    seriesCats: MutableState<List<Category>>,
    scope: LazyListScope,
) {
    // The hero shelf is always added, even when the featured list is empty.
    shelf(scope, "hero") { HeroBanner(heroStreams(channelShelves), onOpen) }
    if (banners.isNotEmpty()) shelf(scope, "promos") { PromoBanners(banners) }
    if (history.isNotEmpty()) shelf(scope, "hist") { ContinueShelf(history) }
    if (recentChannels.isNotEmpty()) shelf(scope, "recent") { ChannelShelf("Canais recentes", recentChannels) }
    if (favorites.isNotEmpty()) shelf(scope, "favs") { PosterShelf("Meus favoritos", favorites, onOpen) }
    // Keys carry the index as well as the id, so a repeated category id still gives a unique key
    // in the lazy list.
    movieCategories(movieCats).take(6).forEachIndexed { i, c ->
        shelf(scope, "m_${i}_${c.id}") { CategoryShelf(Kind.MOVIE, c, onOpen, onOpenCategory) }
    }
    seriesCategories(seriesCats).take(4).forEachIndexed { i, c ->
        shelf(scope, "s_${i}_${c.id}") { CategoryShelf(Kind.SERIES, c, onOpen, onOpenCategory) }
    }
}

// --- shelf state accessors ---------------------------------------------------

private fun movieCategories(state: MutableState<List<Category>>) = state.value
/**
 * Writes go straight to the state holder, so every composable that reads its value recomposes.
 */
private fun setMovieCategories(state: MutableState<List<Category>>, value: List<Category>) {
    state.value = value
}
private fun seriesCategories(state: MutableState<List<Category>>) = state.value
private fun setSeriesCategories(state: MutableState<List<Category>>, value: List<Category>) {
    state.value = value
}

// Aba selecionada.
private fun selectedTab(state: MutableIntState) = state.intValue
private fun setSelectedTab(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Returns the featured list that StartTab stores and that the hero shelf reads.
 */
private fun heroStreams(state: MutableState<List<Stream>>) = state.value
private fun setHeroStreams(state: MutableState<List<Stream>>, value: List<Stream>) {
    state.value = value
}

/** Dimensões das prateleiras a partir da largura da tela e de uma amostra do catálogo. */
private fun shelfDimsFor(list: List<Stream>, state: MutableState<List<Stream>>, screenW: Dp) = ShelfDims.of(
    screenW,
    list.map { 'p' },
    fit = heroStreams(state).isNotEmpty(),
)

// Category tile colours for parents' picks, action and series.
private val CatParents = Color(0xFF0D9488)
private val CatAction = Color(0xFFDC2626)
private val CatSeries = Color(0xFF2563EB)

/**
 * The palette is cycled by a tile's overall position: with eight colors, the ninth tile reuses the
 * first color.
 */
private val TILE_COLORS = listOf(
    Color(0xFF9333EA), Color(0xFF6366F1), Color(0xFF0891B2), CatParents,
    CatAction, CatSeries, AccentGold, Color(0xFFBE185D),
)

/** Destaque wide: backdrop largo (ou de proporção ainda desconhecida) -> recorta; sem backdrop ou
 *  retrato -> poster à direita sobre o mesmo backdrop esmaecido. `modifier` decide o tamanho. */
@Composable
fun WideArt(stream: Stream, modifier: Modifier = Modifier) {
    // A blank backdrop URL counts as no backdrop.
    val backdrop = stream.backdrop?.takeIf { it.isNotBlank() }
    // A ratio of 0 means "not measured yet"; keyed on the URL, so new art is measured afresh.
    var wideRatio by remember(backdrop) { mutableStateOf(0f) }
    // The lower bound leaves the unmeasured 0 out, so the first pass crops. A 1000×1500 image
    // gives 0.67, which is portrait and switches to the poster layout; 1920×1080 gives 1.78 and
    // stays cropped.
    val portrait = wideRatio in 0.01f..1.45f
    if (backdrop != null && !portrait) {
        // onSuccess stores the measured ratio, which recomposes and can move a portrait image into
        // the else branch.
        AsyncImage(backdrop, stream.name, modifier, contentScale = ContentScale.Crop,
            onSuccess = { success ->
                val size = success.painter.intrinsicSize
                if (size.width > 0f && size.height > 0f) wideRatio = size.width / size.height
            },
            // Ancoragem acima do centro para privilegiar a parte de cima da arte no recorte.
            alignment = BiasAlignment(0f, -0.5f))
    } else {
        // Sem backdrop ou arte em retrato: fundo esmaecido recortado + poster inteiro em ajuste
        // proporcional, alinhado à direita.
        Box(modifier, contentAlignment = Alignment.TopStart) {
            // Uses the backdrop when one exists (the portrait case), otherwise stream.image; both
            // layers draw the same art.
            val art = backdrop ?: stream.image
            AsyncImage(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.3f)
            AsyncImage(art, stream.name,
                Modifier.fillMaxHeight().aspectRatio(2f / 3f).align(Alignment.CenterEnd)
                    .padding(horizontal = 28.dp, vertical = 12.dp),
                contentScale = ContentScale.Fit)
        }
    }
}

/** Linhas curtas de categorias. Cada bloco é uma fileira focável de até `perRow` ladrilhos coloridos. */
fun LazyListScope.categoryTiles(
    title: String,
    categories: List<Category>,
    key: String,
    onClick: (Category) -> Unit,
    perRow: Int = 4,
) {
    // An empty list adds no shelf at all, not even the header.
    if (categories.isEmpty()) return
    // For example, 10 categories with perRow 4 give rows of 4, 4 and 2.
    val rows = categories.chunked(perRow)
    rows.forEachIndexed { rowIdx, rowChunk ->
        shelf("$key-row$rowIdx") {
            Column {
                // The header goes only on the first row, so the title appears once above the whole
                // block.
                if (rowIdx == 0) ShelfHeader(title)
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = SIDE, vertical = 7.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    rowChunk.forEachIndexed { idx, cat ->
                        val globalIdx = rowIdx * perRow + idx
                        // The overall index continues the colors across rows: the first tile of
                        // row 1 with perRow 4 has index 4.
                        val color = TILE_COLORS[globalIdx % TILE_COLORS.size]
                        val base = color.copy(alpha = 0.55f)
                        FocusBox(
                            onClick = { onClick(cat) },
                            modifier = Modifier.weight(1f).height(78.dp),
                            focusScale = 1.06f,
                            color = base,
                            focusKey = categoryFocusKey(cat.id),
                        ) {
                            Box(Modifier.fillMaxSize().padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart) {
                                Text(cleanCategoryName(cat.name), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp,
                                    maxLines = 2, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                    // Fills a short last row with weighted spacers so its tiles keep the same
                    // width; 2 tiles get 2 spacers.
                    repeat(perRow - rowChunk.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * Remove prefixos redundantes de categoria para exibição limpa na UI.
 * Exemplos: "Filmes | Ação" -> "Ação", "Séries / Drama" -> "Drama",
 *           "Canais | Optus" -> "Optus"
 */
fun cleanCategoryName(name: String): String {
    // Matches optional leading space, then filme(s), série(s) with or without the accent, canais
    // or vod, then one of the separators |, /, :, - or en dash, with the space around it.
    val prefixPattern = Pattern.compile(
        "^\\s*(filmes?|s[ée]ries?|canais|vod)\\s*[|/:\\-–]\\s*",
        Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
    )
    // The pattern is anchored with ^, so only a prefix at the very start is removed, and only
    // once.
    val cleaned = prefixPattern.matcher(name).replaceAll("").trim()
    // If stripping leaves nothing, as with "Filmes | ", the original name is returned.
    return cleaned.ifBlank { name }
}
