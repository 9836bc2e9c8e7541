package com.bravitro.iptv.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream

/** Aba Start: continuar assistindo, canais recentes, minha lista e principais. */
@Composable fun StartTab(onSelect: (Stream) -> Unit, onMore: (Kind) -> Unit) {
    val resumeTick = rememberResumeTick()
    val movieCats = remember { mutableStateOf<List<Category>>(emptyList()) }
    val seriesCats = remember { mutableStateOf<List<Category>>(emptyList()) }
    val featured = remember { mutableStateOf<List<Stream>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val adultKnown = remember { mutableIntStateOf(0) }

    val reload = Parental.version
    // These lists are re-read from Storage on a resume tick, a Parental version change or a
    // completed category load.
    val history = remember(resumeTick, adultKnown.intValue, reload) { Storage.history() }
    val recentLive = remember(resumeTick, adultKnown.intValue, reload) { Storage.recentLive() }
    val favorites =
        remember(resumeTick, adultKnown.intValue, reload) { Storage.favorites().filter { !Parental.isAdultStream(it) } }

    LaunchedEffect(Unit) {
        val source = Session.source ?: return@LaunchedEffect
        movieCats.value = runCatching { source.categories(Kind.MOVIE) }.getOrDefault(emptyList())
        seriesCats.value = runCatching { source.categories(Kind.SERIES) }.getOrDefault(emptyList())
        // Categories must be registered before Parental.visible runs below. Movie and series
        // categories are registered even when loading failed and the list is empty.
        Parental.register(source, Kind.MOVIE, movieCats.value)
        Parental.register(source, Kind.SERIES, seriesCats.value)
        // Live categories are registered only for adult filtering and are not shown. A failure
        // here is ignored.
        runCatching { Parental.register(source, Kind.LIVE, source.categories(Kind.LIVE)) }
        movieCats.value = Parental.visible(movieCats.value)
        seriesCats.value = Parental.visible(seriesCats.value)
        // Bumping this key makes history, recent channels and favorites re-read after the
        // categories are registered with Parental, so adult filtering applies to them.
        adultKnown.intValue++
        featured.value = runCatching { loadFeatured(Kind.MOVIE) }.getOrDefault(emptyList())
            .ifEmpty { runCatching { loadFeatured(Kind.SERIES) }.getOrDefault(emptyList()) }
        loading.value = false
    }
    if (loading.value) return Loading("Preparando seu catálogo…")

    val strip = remember(resumeTick) { Activation.last?.banners.orEmpty().filter { it.kind == "geral" } }
    val favs = remember(favorites) { favorites.filter { it.kind != Kind.LIVE } }

    // Formato das duas primeiras fileiras: b = banners, p = pôsteres, c = canais.
    val topFormats = listOfNotNull(
        if (strip.isEmpty()) null else 'b',
        if (history.isNotEmpty()) 'p' else null,
        if (recentLive.isEmpty()) null else 'c',
        if (favs.isNotEmpty()) 'p' else null,
    ).plus('p').take(2)
    // Rows past the first two always use poster format. For example, with only recent channels
    // present, the formats are 'c', 'p', 'p', and so on.
    val rowFormat: (Int) -> Char = remember(topFormats) {
        { row -> topFormats.getOrElse(row) { 'p' } }
    }

    val rows: (MutableList<ShelfItem>) -> Unit = remember(onSelect, strip, history, recentLive, favs, onMore) {
        { rows ->
            if (strip.isNotEmpty()) rows += ShelfItem("tv:banners", format = ShelfFormat.BANNER, label = "Banners", banners = strip)
            if (history.isNotEmpty()) rows += ShelfItem("tv:playing", format = ShelfFormat.POSTER, label = "Continue assistindo", items = history, onSelect = onSelect)
            if (recentLive.isNotEmpty()) rows += ShelfItem("tv:channels", format = ShelfFormat.CHANNEL, label = "Canais para assistir", items = recentLive, onSelect = onSelect)
            if (favs.isNotEmpty()) rows += ShelfItem("tv:favorites", format = ShelfFormat.POSTER, label = "Minha lista", items = favs, onSelect = onSelect)
            // "Principais" is always added, even when empty. Movies are used unless that list is
            // empty or fails, and then series.
            rows += ShelfItem("pop", format = ShelfFormat.POSTER, label = "Principais", items = featured.value, onSelect = onSelect, onMore = { onMore(Kind.MOVIE) })
        }
    }

    ShelfPage(rowFormat, rows)
}
