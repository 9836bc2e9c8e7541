/*
 * Builds the kids screen from the current session source. One launched effect loads kids-filtered
 * movie and series categories first, then titles from each kind, then every kids live channel,
 * writing each result into its own state. A remembered shortcut list is built from those states
 * for the cover. The render picks between a loading view, an empty message and a shelf page, and
 * hides tiles for categories that already appear as cover shortcuts.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.KidsFilter.INSTANCE as KidsFilter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.bravitro.iptv.data.AnimePicks
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream

/**
 * Shortcuts take these colours by index, wrapping around; since there are at most four shortcuts,
 * each gets a different colour.
 */
private val KIDS_COLORS = listOf(Color(0xFFF97316), Color(0xFF8B5CF6), Color(0xFF16A34A), Color(0xFF0EA5E9))

/** Kids screen: cover banner with shortcuts, kids channels and category tiles.
 *  Titles must have an image and pass the kids title filter. */
@Composable
fun KidsTab(onStream: (Stream) -> Unit, onOpen: (Kind, Category) -> Unit) {
    // Null means channels are still loading and empty means none were found; the render treats
    // these two cases differently.
    var channels by remember { mutableStateOf<List<Stream>?>(null) }
    var movieCats by remember { mutableStateOf<List<Category>>(emptyList()) }
    var seriesCats by remember { mutableStateOf<List<Category>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var kidsTitles by remember { mutableStateOf<List<Pair<Kind, Stream>>>(emptyList()) }
    var featured by remember { mutableStateOf<List<Stream>>(emptyList()) }
    var side by remember { mutableStateOf<List<Stream>>(emptyList()) }
    val picks = AnimePicks.rememberPicks()

    LaunchedEffect(Unit) {
        // Without a source the effect stops here and loading stays true, so the loading view never
        // goes away.
        val src = Session.source ?: return@LaunchedEffect
        movieCats = runCatching { src.categories(Kind.MOVIE) }.getOrDefault(emptyList())
            .filter { KidsFilter.isKids(it.name) }
        seriesCats = runCatching { src.categories(Kind.SERIES) }.getOrDefault(emptyList())
            .filter { KidsFilter.isKids(it.name) }
        // Cleared before titles and channels are fetched, so the page appears early and the cover
        // and channel shelf fill in later.
        loading = false

        // Tries only the first three categories in order and returns the first non-empty list of
        // titles that have an image and pass the filter; a failed fetch counts as empty.
        suspend fun kidsOf(kind: Kind, cats: List<Category>): List<Stream> {
            for (c in cats.take(3)) {
                val s = runCatching { src.streams(kind, c.id) }.getOrDefault(emptyList())
                    .filter { !it.image.isNullOrBlank() && KidsFilter.titleOk(it) }
                if (s.isNotEmpty()) return s
            }
            return emptyList()
        }
        val movies = kidsOf(Kind.MOVIE, movieCats)
        val shows = kidsOf(Kind.SERIES, seriesCats)
        // Series come first, so title shortcuts favour shows.
        kidsTitles = shows.map { Kind.SERIES to it } + movies.map { Kind.MOVIE to it }
        if (movies.isNotEmpty()) {
            featured = movies.take(6)
            // With eight movies and no shows, featured holds movies 0–5 and side holds movies 6–7.
            side = shows.take(2).ifEmpty { movies.drop(6).take(2) }
        } else {
            // Only shows: the first two go to side and the next six are featured; with two or
            // fewer shows, featured reuses the same ones.
            featured = shows.drop(2).take(6).ifEmpty { shows.take(6) }
            side = shows.take(2)
        }

        val liveCats = runCatching { src.categories(Kind.LIVE) }.getOrDefault(emptyList())
            .filter { KidsFilter.isKids(it.name) }
        val ch = mutableListOf<Stream>()
        for (c in liveCats) {
            val s = runCatching { src.streams(Kind.LIVE, c.id) }.getOrDefault(emptyList())
            ch += s
        }
        // Channels are de-duplicated by key across categories; unlike titles, they need no image.
        channels = ch.distinctBy { it.key }.filter(KidsFilter::titleOk)
    }

    // Cuts everything from the first bracket or " - ", so "Bluey [HD]" becomes "Bluey", then caps
    // at 22 characters, falling back to the raw first 22 if the cut leaves nothing.
    fun shortTitle(s: String) = s.replace(Regex("\\s*[(\\[].*$|\\s+-\\s+.*$"), "").trim().take(22)
        .ifEmpty { s.take(22) }

    // Toys: categories labelled Kids first, then titles
    // (preference for known cartoons, nothing already on the cover repeats)
    val shortcuts = remember(movieCats, seriesCats, kidsTitles, side, featured) {
        val fromCats = (movieCats.map { Kind.MOVIE to it } + seriesCats.map { Kind.SERIES to it })
            .take(4).map { (kind, c) ->
                CoverShortcut(cleanCategoryName(c.name), kind, c, Color.Unspecified)
            }
        val known = listOf("peppa", "patrulha canina", "bluey", "galinha pintadinha", "mundo bita",
            "turma da m", "bob esponja", "mickey", "pocoyo", "masha", "luccas neto", "patati",
            "frozen", "toy story", "minions", "shrek", "procurando nemo", "carros", "moana",
            "rei le", "backyardigans", "dora")
        // Keys already on the cover, so no shortcut repeats them.
        val shown = (side + featured).map { it.key }.toMutableSet()
        val picks = mutableListOf<CoverShortcut>()
        for (kw in known) {
            // Shortcuts are capped at four in total; four kids categories leave no room for
            // titles.
            if (fromCats.size + picks.size >= 4) break
            val hit = kidsTitles.firstOrNull { (_, s) ->
                s.key !in shown && s.name.contains(kw, ignoreCase = true)
            }
            if (hit != null) {
                val (k, s) = hit; shown += s.key
                picks += CoverShortcut(shortTitle(s.name), k, Category(s.categoryId, s.name), Color.Unspecified, stream = s)
            }
        }
        // Fills the remaining slots with titles in kidsTitles order.
        for ((k, s) in kidsTitles) {
            if (fromCats.size + picks.size >= 4) break
            if (s.key !in shown) {
                shown += s.key
                picks += CoverShortcut(shortTitle(s.name), k, Category(s.categoryId, s.name), Color.Unspecified, stream = s)
            }
        }
        (fromCats + picks).mapIndexed { i, sc -> sc.copy(color = KIDS_COLORS[i % KIDS_COLORS.size]) }
    }

    // Only category shortcuts count here, so a title shortcut's category still gets its tile.
    val shown = shortcuts.filter { it.stream == null }.map { it.category.id }.toSet()

    when {
        loading -> Loading("Carregando Kids…")
        // Shown only once channels have loaded as empty; while they are still null, the page
        // renders instead.
        channels != null && channels!!.isEmpty() && movieCats.isEmpty() && seriesCats.isEmpty() ->
            EmptyBox("Nenhuma categoria infantil encontrada neste servidor.")
        else -> ShelfPage({ ShelfDims.of(it, listOf('c'), 0.2f, 440.dp) }) {
            // This passes the AnimePicks value; the picks list inside the shortcut builder is a
            // separate local variable.
            shelf(key = "cover") { VodCover(featured, shortcuts, side, onStream, onOpen, picks, 1) }
            if (channels == null || channels!!.isNotEmpty()) shelf(key = "channels") {
                val chs = channels
                // While channels load, a header and a box of the channel shelf's height hold the
                // space.
                if (chs == null) {
                    Column { ShelfHeader("Canais infantis"); Box(Modifier.height(LocalShelfDims.current.channel + 38.dp)) }
                } else ChannelShelf("Canais infantis", chs)
            }
            categoryTiles("Mais filmes infantis", movieCats.filterNot { it.id in shown }, "kids-m", { onOpen(Kind.MOVIE, it) })
            categoryTiles("Mais séries infantis", seriesCats.filterNot { it.id in shown }, "kids-s", { onOpen(Kind.SERIES, it) })
        }
    }
}
