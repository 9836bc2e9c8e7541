package com.bravitro.iptv.ui

import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.DeviceInfo
import com.bravitro.iptv.data.Stream
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import com.bravitro.iptv.data.ALL_CATEGORY
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.FAV_CATEGORY
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import java.util.concurrent.CancellationException
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Parental
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import com.bravitro.iptv.data.ModelsKt.realRating
import kotlinx.coroutines.delay
import androidx.compose.foundation.combinedClickable
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.unit.Dp
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.player.PlayerLauncher
import androidx.compose.foundation.lazy.rememberLazyListState
import com.bravitro.iptv.data.PanelBanner
import com.bravitro.iptv.ui.KidsFilter.INSTANCE as KidsFilter
import androidx.compose.runtime.produceState
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.RECENT_CATEGORY
import com.bravitro.iptv.data.VodSort
import com.bravitro.iptv.data.XtreamSource
import com.bravitro.iptv.data.searchInList
import com.bravitro.iptv.data.sortStreams
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.bravitro.iptv.data.AnimePicks
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Wide artwork that fills whatever size the calling card gives it.
 */
val wideArt: @Composable (Stream) -> Unit = { s ->
    WideArt(s, Modifier.fillMaxSize())
}

/** Card "Ver tudo ›". */
val seeAllCard: @Composable (Boolean) -> Unit = { f ->
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Ver tudo  ›", fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

// Aviso de falha no carregamento; na TV a ação é pelo OK do controle.
val loadErrorCard: @Composable (Boolean) -> Unit = { f ->
    Text(
        if (DeviceInfo.isTv) "Não carregou agora. OK para tentar de novo"
        else "Não carregou agora. Toque para tentar de novo",
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
        color = textDim, fontSize = 14.sp,
    )
}

/**
 * Placeholder centered in the card's full area while content is not yet available.
 */
val loadingCard: @Composable (Boolean) -> Unit = { f ->
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Carregando…", color = textDim, fontSize = 13.sp)
    }
}

/**
 * Same text and padding as searchRow in LiveTab. Changing one does not change the other.
 */
val shelfSearchRow: @Composable (Boolean) -> Unit = { f ->
    Text(
        "🔍  Buscar", modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
    )
}

private const val SHELF_LIMIT = 30

private val SIDE = 40.dp

/**
 * Each color starts with alpha 0xFF, so all eight are fully opaque.
 */
private val TILE_COLORS =
    listOf(
        Color(0xFF0E7490),
        Color(0xFF7C3AED),
        Color(0xFFC2410C),
        Color(0xFFBE185D),
        Color(0xFF1D4ED8),
        Color(0xFF15803D),
        Color(0xFFB91C1C),
        Color(0xFFA16207),
    )

// The category shelf loads a category's streams, keeps track of failure, retry and focus,
// and chooses between a retry box, a loading placeholder and the poster row.

@Composable
fun CategoryShelf(
    kind: Kind,
    category: Category,
    onStream: (Stream) -> Unit,
    onMore: (Kind, Category) -> Unit
) {
    var items by remember(kind, category.id) { mutableStateOf<List<Stream>?>(null) }
    var failed by remember(kind, category.id) { mutableStateOf(false) }
    var retry by remember { mutableIntStateOf(0) }
    var waitingFocus by remember { mutableStateOf(false) }
    val requester = remember { FocusRequester() }
    // If the placeholder held focus while loading, hand focus to the poster row once items arrive,
    // since the placeholder is removed.
    LaunchedEffect(items) {
        if (items != null && waitingFocus) {
            focusSoon(requester)
            waitingFocus = false
        }
    }
    LaunchedEffect(kind, category.id, retry) {
        // Clear the flag on every attempt, so pressing Retry swaps the retry box for the loading
        // placeholder while items is still null.
        failed = false
        runCatching {
            // With no source this succeeds with an empty list rather than failing.
            Session.source?.streams(kind, category.id).orEmpty()
        }.onSuccess { list ->
            items = list
        }.onFailure { error ->
            if (error is CancellationException) throw error
            failed = true
        }
    }
    val loaded = items
    // The retry box shows only when nothing has loaded.
    if (failed && loaded == null) {
        Column(
            Modifier.height(LocalShelfDims.current.row),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShelfHeader(category.name)
            FocusBox(
                onClick = { retry++ },
                modifier = Modifier.padding(horizontal = SIDE, vertical = 6.dp)
            ) {
                Text("Retry", color = AccentGold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
    } else if (loaded == null) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShelfHeader(category.name)
            FocusBox(
                onClick = {},
                modifier = Modifier
                    .padding(horizontal = SIDE, vertical = 6.dp)
                    .width(LocalShelfDims.current.cover * 0.67f)
                    .height(LocalShelfDims.current.cover + 26.dp)
                    .onFocusChanged { state ->
                        if (!state.isFocused && items == null) waitingFocus = false
                    },
                onFocus = { waitingFocus = true }
            ) {
                Loading()
            }
        }
    } else {
        PosterShelf(
            title = category.name,
            items = loaded.take(30),
            onItemClick = onStream,
            onShowAll = if (loaded.size > 30) { { onMore(kind, category) } } else null,
            upRequester = requester,
            stateKey = categoryFocusKey(category.id)
        )
    }
}

@Composable
fun ChannelShelf(
    title: String,
    channels: List<Stream>,
) {
    // An empty list renders nothing, not even the header, so a shelf with no channels takes no
    // space.
    if (channels.isEmpty()) return
    val ctx = LocalContext.current
    Column {
        ShelfHeader(title)
        val channel = LocalShelfDims.current.channel
        LazyRow(
            contentPadding = PaddingValues(horizontal = SIDE, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // the index keeps keys unique when a stream appears twice
            items(channels.size, key = { i -> "$i:${channels[i].key}" }) { i ->
                ShelvesChannelShelfItem(channels, i, channel, ctx, channels, title)
            }
        }
    }
}

// ============================================================
// "Continuar assistindo" — linha com retomada
// ============================================================

@Composable
fun ContinueShelf(
    items: List<HistoryEntry>,
) {
    if (items.isEmpty()) return
    val ctx = LocalContext.current
    Column {
        ShelfHeader("Continuar assistindo")
        // Resume cards are 20.dp narrower than covers, so a 140.dp cover gives 120.dp cards.
        val w = LocalShelfDims.current.cover - 20.dp
        LazyRow(
            contentPadding = PaddingValues(horizontal = SIDE, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // LazyRow keys must be unique, so each HistoryEntry key may appear only once in the
            // list.
            val card = ContinueShelfItem(items, w.value * 9f / 16f, ctx)
            items(items.size, key = { items[it].key }) { i -> card(this, i) }
        }
    }
}

// ============================================================
// Gêneros
// ============================================================

@Composable
fun GenresScreen(
    kind: Kind,
    onOpenCategory: (Kind, Category) -> Unit,
) {
    // null means still loading; an empty list means loaded with nothing to show.
    var cats by remember { mutableStateOf<List<Category>?>(null) }
    // This reruns when kind changes, but cats is not reset, so the old list stays on screen until
    // the new one arrives.
    LaunchedEffect(kind) {
        // without a source, or on failure, the list is empty
        val src = Session.source
        val list = runCatching { src?.categories(kind) ?: emptyList() }.getOrDefault(emptyList())
        // Parental gets the full, unfiltered list before any visibility or lock filtering.
        Parental.register(src, kind, list)
        // A category is shown only if it is visible and its name is not locked.
        cats = Parental.visible(list).filter { !Parental.locked(it.name) }
    }
    val list = cats
    when {
        list == null -> Loading()
        list.isEmpty() -> EmptyBox("Nenhuma categoria")
        else -> LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 40.dp)
        ) {
            categoryTiles(
                if (kind == Kind.MOVIE) "Gêneros de filmes" else "Gêneros de séries",
                list,
                "g$kind",
                { onOpenCategory(kind, it) }
            )
        }
    }
}

@Composable
fun HeroBanner(items: List<Stream>, onDetails: (Stream) -> Unit) {
    // An empty list renders nothing, which also keeps the modulo and the lookup below away from
    // size 0.
    if (items.isEmpty()) return

    val context = LocalContext.current

    // Keying on items.size resets the slide to 0 when the list length changes, and otherwise keeps
    // it across recreation.
    var index by rememberSaveable(items.size) { mutableIntStateOf(0) }
    var focusedInside by remember { mutableStateOf(false) }

    // Avança sozinho a cada 8 s enquanto o foco está fora do banner.
    LaunchedEffect(items, focusedInside) {
        // The effect restarts whenever focusedInside flips, so focus entering the buttons ends
        // this loop and leaving starts a fresh 8 s wait. A single item never rotates.
        while (!focusedInside && items.size > 1) {
            delay(8_000)
            // Wraps around, so with 3 items the step after index 2 goes back to 0.
            index = (index + 1) % items.size
        }
    }

    // coerceIn keeps the lookup in range even if index and items ever disagree.
    val item = items[index.coerceIn(0, items.size - 1)]
    val dims = LocalShelfDims.current
    val heroH = dims.top
    // Heroes 290 dp or taller get bigger type, two title lines, three plot lines and more spacing
    // before the buttons.
    val tall = heroH >= 290.dp

    Box(
        Modifier
            .fillMaxWidth()
            .height(heroH)
            .padding(horizontal = SIDE)
            .clip(RoundedCornerShape(14.dp))
            .background(SurfaceColor)
    ) {
        Crossfade(item, label = "hero") { hero ->
            WideArt(hero, Modifier.fillMaxSize())
        }
        val shade = Background
        Box(
            Modifier.fillMaxSize().drawBehind {
                // Darkens the left side, where the text sits, and fades out toward the right.
                drawRect(
                    Brush.horizontalGradient(
                        0f to shade.copy(alpha = 0.96f),
                        0.55f to shade.copy(alpha = 0.78f),
                        1f to shade.copy(alpha = 0.12f),
                    )
                )
                // Darkens the top and bottom edges, leaving the middle clear.
                drawRect(
                    Brush.verticalGradient(
                        0f to shade.copy(alpha = 0.4f),
                        0.6f to Color.Transparent,
                        1f to shade.copy(alpha = 0.8f),
                    )
                )
            }
        )

        Column(
            Modifier.align(Alignment.CenterStart).padding(start = 26.dp, end = 26.dp).fillMaxWidth(0.52f),
        ) {
            // Names over 28 characters step the font down, for example from 36 sp to 30 sp on a
            // tall hero.
            val longTitle = item.name.length > 28
            Text(
                item.name,
                fontSize = when {
                    tall && longTitle -> 30.sp
                    tall -> 36.sp
                    longTitle -> 24.sp
                    else -> 28.sp
                },
                fontWeight = FontWeight.ExtraBold,
                lineHeight = when {
                    tall && longTitle -> 36.sp
                    tall -> 42.sp
                    longTitle -> 30.sp
                    else -> 34.sp
                },
                maxLines = if (tall) 2 else 1,
                overflow = TextOverflow.Ellipsis,
            )
            val realRating = realRating(item.rating)
            // The row appears only if there is a rating or non-blank meta, and the dot separator
            // only when both are present.
            if (realRating != null || !item.details.isNullOrBlank()) {
                Row(Modifier.padding(top = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (realRating != null) {
                        Text(
                            "★ $realRating",
                            color = Color(0xFFFFD54F),
                            fontSize = 14.sp,
                            lineHeight = 19.sp,
                            maxLines = 1,
                        )
                    }
                    if (!item.details.isNullOrBlank()) {
                        Text(
                            (if (realRating != null) "  ·  " else "") + item.details,
                            color = Color(0xFFE2E8F0),
                            fontSize = 14.sp,
                            lineHeight = 19.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
            // A plot that is null or only whitespace shows no text at all.
            item.plot?.trim()?.takeIf { it.isNotEmpty() }?.let { plot ->
                Text(
                    plot,
                    color = Color(0xFFD5D5DD),
                    fontSize = 14.sp,
                    lineHeight = 19.sp,
                    maxLines = if (tall) 3 else 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 5.dp),
                )
            }
            Spacer(Modifier.height(if (tall) 14.dp else 9.dp))
            val primaryFR = remember { FocusRequester() }
            // hasFocus is true while either button holds focus, which pauses the auto-advance
            // above.
            Row(
                Modifier
                    .onFocusChanged { focusedInside = it.hasFocus }
                    .focusProperties { enter = { primaryFR } }
                    .focusGroup(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (item.kind == Kind.MOVIE) {
                    PrimaryButton(
                        "▶ Assistir",
                        onClick = { PlayerLauncher.playMovie(context, item) },
                        modifier = Modifier.focusRequester(primaryFR),
                    )
                }
                PrimaryButton(
                    "ⓘ Detalhes",
                    onClick = { onDetails(item) },
                    modifier = if (item.kind == Kind.MOVIE) Modifier else Modifier.focusRequester(primaryFR),
                    item.kind != Kind.MOVIE,
                    streamFocusKey(item),
                )
            }
        }

        // Indicadores
        Row(
            Modifier.align(Alignment.BottomEnd).padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // The current slide is drawn as a wider pill in the primary color.
            items.indices.forEach { i ->
                Box(
                    Modifier
                        .size(width = if (i == index) 20.dp else 7.dp, height = 7.dp)
                        .clip(CircleShape)
                        .background(if (i == index) MaterialTheme.colorScheme.primary
                        else Color(0x88FFFFFF))
                )
            }
        }
    }
}

/** Horizontal padding of the shelf rows. */
private val HERO_SIDE = 0f

/**
 * The "My list" tab — the user's own collection: history first, then
 * favorites split by kind, then recent channels.
 */
@Composable
fun MyListTab(onItemClick: (Stream) -> Unit) {
    val tick = rememberResumeTick()
    // These lists are read again whenever the resume tick or Parental.version changes. Otherwise
    // they stay cached across recompositions.
    val history = remember(tick, Parental.version) { Storage.history() }
    // Only the favorites go through Parental.filter here.
    val favorites = remember(tick, Parental.version) { Parental.filter(Storage.favorites()) }
    val recent = remember(tick, Parental.version) { Storage.recentLive() }
    // When all three lists are empty, only the message is shown and no shelves are built.
    if (history.isEmpty() && favorites.isEmpty() && recent.isEmpty()) {
        EmptyBox("Sua lista está vazia.\nFavorite filmes, séries e canais para vê-los aqui.")
        return
    }
    val movies = favorites.filter { it.kind == Kind.MOVIE }
    val shows = favorites.filter { it.kind == Kind.SERIES }
    val channels = favorites.filter { it.kind == Kind.LIVE }
    // The dimensions are computed with no hero, since this page has no banner.
    ShelfPage({ width: Dp -> ShelfDims.of(width, emptyList(), fit = false) }) {
        if (history.isNotEmpty()) shelf("hist") { ContinueShelf(history) }
        if (movies.isNotEmpty()) {
            shelf("movies") { PosterShelf("Filmes favoritos", movies, onItemClick) }
        }
        if (shows.isNotEmpty()) {
            shelf("series") { PosterShelf("Séries favoritas", shows, onItemClick) }
        }
        if (channels.isNotEmpty()) {
            shelf("channels") { ChannelShelf("Canais favoritos", channels) }
        }
        if (recent.isNotEmpty()) {
            shelf("recent") { ChannelShelf("Canais recentes", recent) }
        }
    }
}

/** A header + horizontally scrolling row of poster tiles. */
@Composable
fun PosterShelf(
    title: String,
    items: List<Stream>,
    onItemClick: (Stream) -> Unit,
    onShowAll: (() -> Unit)? = null,
    upRequester: FocusRequester? = null,
    stateKey: String? = null
) {
    // An empty list renders nothing, not even the header.
    if (items.isEmpty()) return

    Column {
        ShelfHeader(title)

        val context = LocalContext.current
        val dims = LocalShelfDims.current
        val cardH = dims.cover
        // Cards have a 0.67 width-to-height ratio, so a 180dp cover gives a card about 120.6dp
        // wide.
        val cardW = cardH * 0.67f
        LazyRow(
            contentPadding = PaddingValues(horizontal = HERO_SIDE.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            posterRowItems(
                items,
                onShowAll,
                upRequester,
                cardW,
                onItemClick,
                context,
                cardH,
                stateKey
            )
        }
    }
}

private val PROMO_SIDE = 48.dp    // respiro lateral dos carrosséis

// Banners promocionais; com 2 ou mais, rola sozinho para o próximo a cada 8s.
@Composable
internal fun PromoBanners(list: List<PanelBanner>) {
    val ctx = LocalContext.current
    val state = rememberLazyListState()
    // Keyed on size only, so the loop restarts from item 0 when the count changes, but not when
    // banners are swapped at the same count.
    LaunchedEffect(list.size) {
        if (list.size < 2) return@LaunchedEffect
        var i = 0
        while (true) {
            delay(8_000)
            // Wraps back to the first banner; with 3 banners it goes 1, 2, 0, 1.
            i = (i + 1) % list.size
            // A failed scroll does not end the rotation. The index keeps counting from its own
            // value even if the user scrolls manually.
            runCatching { state.animateScrollToItem(i) }
        }
    }
    LazyRow(
        state = state,
        contentPadding = PaddingValues(start = PROMO_SIDE, top = 10.dp, end = PROMO_SIDE, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Ids must be unique in the list, because LazyRow rejects duplicate keys.
        val banner = PromoBannerItem(list, ctx)
        items(list.size, key = { "promo${list[it].id}" }) { i -> banner(this, i) }
    }
}

// Cabeçalho da prateleira: uma linha em negrito, alinhada embaixo à esquerda.
@Composable
fun ShelfHeader(title: String) {
    Box(
        modifier = Modifier
            .height(36.dp)
            .padding(start = PROMO_SIDE, end = PROMO_SIDE, bottom = 4.dp),
        contentAlignment = Alignment.BottomStart,
    ) {
        Text(
            title,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 22.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
fun VodBrowser(kind: Kind, initialSel: String?, onStream: (Stream) -> Unit, onClose: () -> Unit, kids: Boolean = false) {
    val title = (if (kids) "Kids · " else "") + if (kind == Kind.MOVIE) "Filmes" else "Séries"
    // Perfil kids: só títulos de categoria infantil.
    fun kidsOnly(items: List<Stream>, ids: Set<String>? = null): List<Stream> =
        if (!kids) items else items.filter { s ->
            KidsFilter.titleOk(s) || (ids != null && s.categoryId in ids)
        }
    var cats by remember { mutableStateOf<List<Category>?>(null) }
    LaunchedEffect(kind) {
        val src = Session.source
        val all = runCatching { src?.categories(kind) ?: emptyList() }.getOrDefault(emptyList())
        Parental.register(src, kind, all)
        // Kids: só categorias com pinta de infantil.
        cats = if (kids) Parental.visible(all).filter { KidsFilter.isKids(it.name) } else {
            // "Recently added" is offered only for Xtream sources.
            val xtream = Session.source is XtreamSource
            listOf(Category(FAV_CATEGORY, "★ Favoritos")) +
                (if (xtream) listOf(Category(RECENT_CATEGORY, "🆕 Adicionados recentemente")) else emptyList()) +
                listOf(Category(ALL_CATEGORY, "Todos")) + Parental.visible(all)
        }
    }
    // Volta dos detalhes restaura busca e categoria.
    var searching by rememberSaveable { mutableStateOf(false) }
    var selected by rememberSaveable { mutableStateOf(initialSel) }
    var query by rememberSaveable { mutableStateOf("") }
    var found by remember { mutableStateOf<List<Stream>?>(emptyList()) }
    // Busca GLOBAL só ao digitar.
    LaunchedEffect(searching, query) {
        if (!searching) return@LaunchedEffect
        val q = query.trim()
        if (q.isEmpty()) { found = emptyList(); return@LaunchedEffect }
        // Each keystroke changes query and restarts the effect, so only input that rests for 150
        // ms reaches the source.
        delay(150)                       // anti-trepida ao digitar
        // Clear to null (the spinner) only when nothing is on screen, so earlier hits stay visible
        // while a refined query runs.
        if (found.isNullOrEmpty()) found = null
        found = try {
            // A busca vai na fonte ativa; Parental filtra o resultado.
            val results = Session.source?.search(q, kind) ?: emptyList()
            val hits = Parental.filterReady(results)
            // Kids: filtra pelas categorias visíveis.
            val kidIds = cats?.map { it.id }?.toSet()
            kidsOnly(hits, kidIds)
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }
    val gate = rememberParentalGate()

    // Nothing below runs until the categories arrive. A failed fetch yields an empty list, not
    // endless loading.
    val list = cats ?: return Loading()
    // With no saved choice, kids use the first category. Everyone else gets the first real one,
    // skipping the synthetic "__" entries, and "__all__" is the fallback when there is none.
    val effSel = selected
        ?: (if (kids) list.firstOrNull() else list.firstOrNull { !it.id.startsWith("__") })?.id
        ?: ALL_CATEGORY
    val catName = list.find { it.id == effSel }
    // Keyed on effSel, so a new category starts as null (loading) with no error, instead of
    // showing the previous category's items.
    var items by remember(effSel) { mutableStateOf<List<Stream>?>(null) }
    var loadError by remember(effSel) { mutableStateOf(false) }
    var gen by remember { mutableIntStateOf(0) }    // gen++ no ErrorBox recarrega a categoria
    // Only the favourites view depends on favVersion, so toggling a favourite reloads that list
    // and no other.
    val fVer = if (effSel == FAV_CATEGORY) Storage.favVersion else 0
    LaunchedEffect(effSel, gen, fVer) {
        loadError = false
        // runCatching would also catch the cancellation caused by switching category fast, so it
        // is rethrown to avoid flagging a false error.
        runCatching { loadStreams(kind, effSel) }
            .onSuccess { items = kidsOnly(it) }
            .onFailure { e -> if (e is CancellationException) throw e; loadError = true }
    }

    val first = remember { FocusRequester() }
    // Foca a categoria selecionada, salvo quando o foco está sendo restaurado.
    LaunchedEffect(Unit) { focusUnlessRestoring(first) }
    var pendingSel by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(pendingSel) {                           // foco veio do clique na categoria
        val id = pendingSel ?: return@LaunchedEffect
        // Clicking another category within 400 ms changes pendingSel and cancels this wait, so
        // only the last click loads. Clicking the same id again does not restart it.
        delay(400)
        selected = id; searching = false
    }

    Row(Modifier.fillMaxSize().padding(start = 24.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)) {
        val selIdx = list.indexOfFirst { it.id == effSel }
        // The list opens three rows above the selection, clamped at 0. For example, selIdx 10 puts
        // row 7 at the top, and -1 (not found) gives 0.
        val catState = rememberLazyListState((selIdx - 3).coerceAtLeast(0))  // abre logo da que está selecionada
        LazyColumn(
            Modifier.width(230.dp).fillMaxHeight(), state = catState, contentPadding = PaddingValues(start = 4.dp, end = 4.dp, top = 4.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Keys are the category ids, so they must be unique. Compose rejects duplicate keys.
            item(key = "__search__") { FocusBox(onClick = { searching = true }, focusScale = 1.03f, content = shelfSearchRow) }
            itemsIndexed(list, key = { _, it -> it.id }) { idx, c ->
                FocusBox(onClick = { if (requireParentalGate(c.name, gate)) { pendingSel = c.id; searching = false } }, modifier = if (idx == selIdx) Modifier.focusRequester(first) else Modifier, focusScale = 1.03f) {
                    Text(cleanCategoryName(c.name), maxLines = 2, overflow = TextOverflow.Ellipsis, fontSize = 14.sp,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp))
                }
            }
        }
        Spacer(Modifier.width(20.dp))
        if (searching) Column(Modifier.weight(1f).fillMaxHeight()) {
            Text("Buscar em $title", fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp, bottom = 8.dp))
            SectionSearchField(if (kind == Kind.MOVIE) "Nome do filme" else "Nome da série", query, { query = it }, Modifier.fillMaxWidth(0.8f).padding(start = 8.dp))
            Spacer(Modifier.height(12.dp))
            val fr = found
            when {
                fr == null -> Loading("Buscando…")  // digitar dispara busca global
                fr.isEmpty() -> EmptyBox(if (query.isBlank()) "Comece a digitar o nome" else "Nada encontrado")
                else -> StreamGrid(fr, onStream)
            }
        } else {
        Column(Modifier.weight(1f).fillMaxHeight()) {
            val rawItems = items   // null = carregando (erro separado de vazio)
            var sort by remember { mutableStateOf(VodSort.of(Storage.vodSort)) }
            val sorted = produceState<List<Stream>?>(null, rawItems, sort) {
                value = rawItems?.let { sortStreams(it, sort) }
            }.value
            // Filtro por nome dentro da categoria (zera ao trocar de categoria).
            var catSearchingP by remember(effSel) { mutableStateOf(false) }
            var catQueryP by remember(effSel) { mutableStateOf("") }
            var catFoundP by remember(effSel) { mutableStateOf<List<Stream>?>(null) }
            LaunchedEffect(catSearchingP, catQueryP, sorted) {
                // A closed search, an unloaded list or a blank query clears the filter, so the
                // full sorted list shows.
                if (!catSearchingP || sorted == null || catQueryP.isBlank()) { catFoundP = null; return@LaunchedEffect }
                delay(120)
                catFoundP = searchInList(sorted, catQueryP)
            }
            Row(Modifier.padding(start = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("$title  ›  ${catName?.let { cleanCategoryName(it.name) } ?: ""}", fontSize = 22.sp,
                    fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f, fill = false),
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
                // total de títulos da categoria (ou do filtro)
                if (sorted != null) {
                    // The count follows the filter when one is active.
                    val visible = catFoundP ?: sorted
                    Text("   ${visible.size} ${if (visible.size == 1) "título" else "títulos"}",
                        color = textDim, fontSize = 14.sp)
                }
                // Sorting and searching are offered only when there are at least two titles.
                if (sorted != null && sorted.size > 1) {
                    Spacer(Modifier.width(16.dp))
                    FocusBox(onClick = { sort = sort.next(); Storage.vodSort = sort.key }, shape = RoundedCornerShape(18.dp), focusScale = 1.03f) { Text("Ordenar") }
                }
                // lupa no crachá: busca NESTA categoria (perfil kids não busca)
                if (sorted != null && sorted.size > 1 && !Profiles.isKids) {
                    Spacer(Modifier.width(10.dp))
                    FocusBox(onClick = { catSearchingP = !catSearchingP }, shape = RoundedCornerShape(18.dp), focusScale = 1.03f) { Text("Buscar") }
                }
            }
            if (catSearchingP) {
                val shownName = catName?.let { cleanCategoryName(it.name) } ?: title
                SectionSearchField("Buscar em $shownName", catQueryP, { catQueryP = it }, Modifier.fillMaxWidth(0.7f).padding(start = 8.dp, bottom = 8.dp))
            } else {
            // hint segurar→favoritar: TV (OK segurado) ou toque
            Text(if (DeviceInfo.isTv)
                    "Segure OK numa capa para favoritar"
                else "Segure uma capa para favoritar",
                color = textDim, fontSize = 12.sp, modifier = Modifier.padding(start = 8.dp, bottom = 6.dp))
            }
            val visibleItems = catFoundP ?: sorted
            when {
                // The lock check comes first, so a locked category never shows its items, even
                // once loaded.
                catName != null && Parental.locked(catName.name) ->
                    EmptyBox("Categoria bloqueada pelo controle dos pais.\nOK na categoria para digitar a senha.")
                // The error box appears only when there is no list to show; otherwise the last
                // loaded items remain.
                loadError && sorted == null -> ErrorBox("Não carregou agora.") { gen++ }
                visibleItems == null -> Loading()
                visibleItems.isEmpty() -> EmptyBox(if (catFoundP != null) "Nada encontrado nesta categoria"
                    else if (effSel == FAV_CATEGORY)
                        "Nenhum favorito ainda.\n" +
                            if (DeviceInfo.isTv) "Segure OK numa capa para favoritar."
                            else "Segure uma capa para favoritar."
                    else "Nada por aqui")
                else -> StreamGrid(visibleItems, onStream)
            }
        }
        }
    }
}

// ── Página baseada em prateleiras ────────

@Composable
fun VodTab(kind: Kind, onOpen: (Stream) -> Unit, onOpenCategory: (Kind, Category) -> Unit) {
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
        runCatching { source!!.categories(kind) }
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
                        featured.take(6), cinema, featured.drop(6), onOpen,
                        onOpenCategory, animePicks,
                        if (kind == Kind.SERIES) 1 else 2,
                    )
                }
                if (hist.isNotEmpty()) shelf("hist") { ContinueShelf(hist) }
                // Só as 3 primeiras categorias visíveis viram prateleiras
                visible.take(3).forEachIndexed { i, cat ->
                    shelf("${kind}_${i}_${cat.id}") {
                        CategoryShelf(kind, cat, onOpen, onOpenCategory)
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

// Loads the featured streams for a kind: it picks the first non-adult category,
// keeps streams that have an image, and enriches them.
suspend fun loadFeatured(kind: Kind, i: Int = 6): List<Stream> {
    val src = Session.source ?: return emptyList()
    val cats = src.categories(kind)
    Parental.register(src, kind, cats)
    val cat = cats.firstOrNull { !Parental.isAdult(it.name) } ?: return emptyList()
    val all = src.streams(kind, cat.id)
    // Filtering before take keeps up to i streams with images, skipping imageless ones; fewer come
    // back if the category has fewer.
    val base = all.filter { !it.image.isNullOrBlank() }.take(i)
    return when {
        // Movies from other source types fall through unenriched.
        kind == Kind.MOVIE && src is XtreamSource -> coroutineScope {
            // awaitAll keeps base's order; one failed enrichment cancels the rest and throws.
            base.map { s -> async { MovieInfoLoader(src, s)() } }.awaitAll()
        }
        kind == Kind.SERIES -> coroutineScope {
            base.map { s -> async { FeaturedBackdropLoader(s, src)() } }.awaitAll()
        }
        else -> base
    }
}

/** The cards of a poster row ([PosterShelfItem]), then "Ver tudo" when [onShowAll] is given. */
private fun LazyListScope.posterRowItems(
    items: List<Stream>,
    onShowAll: (() -> Unit)?,
    firstFocus: FocusRequester?,
    width: Dp,
    onClick: (Stream) -> Unit,
    ctx: Context,
    cover: Dp,
    stateKey: String?,
) {
    val card = PosterShelfItem(items, firstFocus, width, onClick, ctx, cover)
    items(items.size, key = { "$stateKey:$it:${items[it].key}" }) { i -> card(this, i) }
    if (onShowAll != null) item(key = "$stateKey:all") {
        FocusBox(onShowAll, Modifier.width(width).height(cover), focusScale = 1.08f) { seeAllCard(it) }
    }
}

/** Counts the screen's returns to the foreground (ON_RESUME), so progress lists reload after the player. */
@Composable
fun rememberResumeTick(): Int {
    val owner = LocalLifecycleOwner.current
    var tick by remember { mutableIntStateOf(0) }
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) tick++ }
        owner.lifecycle.addObserver(observer)
        ResumeTickDisposable(owner, observer)
    }
    return tick
}
