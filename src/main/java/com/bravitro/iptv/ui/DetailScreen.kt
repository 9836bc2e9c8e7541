/*
 * Shows the detail page of a movie or series and loads its extra data once per title. A launched
 * effect keyed on the stream's key fills in details, seasons, other versions and similar titles
 * from the active source. Every piece of per-title state is keyed the same way, so opening another
 * title starts from empty lists instead of showing the old one's data. A second effect, keyed on
 * the resume tick, moves the season and the focus back to the episode played from here. The lazy
 * column draws the header, the season chips with their episodes, and the similar titles, while the
 * versions dialog sits outside it and hands the chosen version to onPlay.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.VodDetails
import com.bravitro.iptv.data.findSimilar
import com.bravitro.iptv.data.findVersions
import com.bravitro.iptv.player.PlayerLauncher
import com.bravitro.iptv.ui.KidsFilter.INSTANCE as KidsFilter

/**
 * Ficha de um filme ou série: dados da fonte ([com.bravitro.iptv.data.IptvSource.details]),
 * assistir/continuar/do início, temporadas e episódios com progresso, outras versões,
 * títulos parecidos e favorito. [onPlay] abre a ficha de outro título.
 */
@Composable
fun DetailScreen(stream: Stream, onPlay: (Stream) -> Unit, kids: Boolean) {
    val ctx = LocalContext.current
    // The history lookup and the return-from-player effect are both keyed on this value, so each
    // change re-reads history and re-runs the effect.
    val tick = rememberResumeTick()
    // remember(stream.key) drops this state when a different title is shown in the same place, so
    // its header never mixes in the previous title's details.
    var details by remember(stream.key) { mutableStateOf<VodDetails?>(null) }
    var seasons by remember(stream.key) { mutableStateOf<Map<Int, List<Episode>>>(emptyMap()) }
    var versions by remember(stream.key) { mutableStateOf<List<Stream>>(emptyList()) }
    var similar by remember(stream.key) { mutableStateOf<List<Stream>>(emptyList()) }
    val season = remember(stream.key) { mutableIntStateOf(0) }
    // Restarts whenever the key changes. The order matters: similar titles use the genre from
    // details, so details must be fetched first.
    LaunchedEffect(stream.key) {
        // With no active source, everything stays empty and the page is built only from the
        // stream's own fields.
        val src = Session.source ?: return@LaunchedEffect
        // A failed fetch becomes null, and each header field then falls back to the matching field
        // on the stream.
        details = runCatching { src.details(stream) }.getOrNull()
        if (stream.kind == Kind.SERIES) seasons = runCatching { src.episodes(stream) }.getOrDefault(emptyMap())
        // Picks the first key in the map's own order. If the map is empty, the season stays at 0.
        seasons.keys.firstOrNull()?.let { season.intValue = it }
        versions = findVersions(stream)
        // With kids off, every similar title is kept. With kids on, only titles that
        // KidsFilter.titleOk accepts stay.
        similar = findSimilar(stream, details?.genre ?: stream.genre).filter { !kids || KidsFilter.titleOk(it) }
    }
    val history = remember(stream.key, tick) { Storage.historyByKey() }
    // Not keyed on the title and handed to EpisodeItem. While it is false, the effect below
    // returns at once, including the run on first composition.
    val playedHere = remember { mutableStateOf(false) }
    // Id of the episode to bring into focus. It is written by the effect below and read by
    // EpisodeItem.
    val target = remember(stream.key) { mutableStateOf<String?>(null) }
    val backFocus = remember { FocusRequester() }
    // De volta do player: a temporada e o foco vão para o último episódio assistido.
    LaunchedEffect(tick) {
        if (!playedHere.value) return@LaunchedEffect
        // Takes the first history entry for this title that has an episode, in the order
        // historyByKey's map gives.
        val last = history.values.firstOrNull { it.episode != null && it.stream.key == stream.key }?.episode ?: return@LaunchedEffect
        // If the episode is not in any loaded season, the season is left as it was, but the target
        // id is still set.
        seasons.entries.firstOrNull { e -> e.value.any { it.id == last.id } }?.let { season.intValue = it.key }
        target.value = last.id
        focusSoon(backFocus)
    }
    var showVersions by remember(stream.key) { mutableStateOf(false) }
    // Reads the details state into a local once, so the header below uses one snapshot for the
    // whole pass.
    val d = details
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item("head") {
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                // Image candidates in order of preference: the source's backdrop, the stream's
                // backdrop, the source's poster, then the stream's image.
                WideThumb(listOf(d?.backdrop, stream.backdrop, d?.poster, stream.image), stream.name, Modifier.width(420.dp).height(236.dp))
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(stream.name, fontSize = 28.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // Nulls are dropped before joining. For example, year 2020 and a genre that
                    // falls back to Drama, with no duration or rating, give "2020 · Drama". All
                    // nulls give an empty string, which the next line hides.
                    val facts = listOfNotNull(d?.year, d?.genre ?: stream.genre, d?.duration, d?.mpaa).joinToString(" · ")
                    if (facts.isNotEmpty()) Text(facts, color = textDim, fontSize = 15.sp)
                    // The IMDb label uses the source's rating and falls back to the stream's. The
                    // other two labels appear only when details has them.
                    val ratings = listOfNotNull(
                        (d?.rating ?: stream.rating)?.let { "IMDb $it" }, d?.rottenRating?.let { "Rotten $it" }, d?.tmdbRating?.let { "TMDB $it" })
                    if (ratings.isNotEmpty()) Text("★ " + ratings.joinToString("  ·  "), color = Color(0xFFFFD54F), fontSize = 14.sp)
                    (d?.plot ?: stream.plot)?.let { Text(it, fontSize = 15.sp, maxLines = 5, overflow = TextOverflow.Ellipsis) }
                    d?.cast?.let { Text("Elenco: $it", color = textDim, fontSize = 13.sp, maxLines = 2) }
                    d?.director?.let { Text("Direção: $it", color = textDim, fontSize = 13.sp, maxLines = 1) }
                    Spacer(Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        if (stream.kind == Kind.MOVIE) {
                            // A saved position of 0 counts as no progress, so the button reads
                            // Assistir and no restart button is shown.
                            val saved = history[stream.key]?.takeIf { it.positionMs > 0 }
                            PrimaryButton(if (saved != null) "▶ Continuar ${formatTime(saved.positionMs)}" else "▶ Assistir",
                                { PlayerLauncher.playMovie(ctx, stream) })
                            if (saved != null) PrimaryButton("↺ Do início", { PlayerLauncher.playMovie(ctx, stream, restart = true) })
                        }
                        // Storage.favVersion is part of the key, so the star is recomputed
                        // whenever that value changes, not only when the title changes.
                        val fav = remember(stream.key, Storage.favVersion) { Storage.isFavorite(stream) }
                        PrimaryButton(if (fav) "★ Na minha lista" else "☆ Minha lista", { toggleFavoriteWithToast(ctx, stream) })
                        if (versions.isNotEmpty()) PrimaryButton("Outras versões (${versions.size})", { showVersions = true })
                    }
                }
            }
        }
        // Stays empty for movies and when episodes fail to load, so both rows are then left out.
        if (seasons.isNotEmpty()) {
            val numbers = seasons.keys.toList()
            // If the chosen season is not a key, this falls back to the first season. getValue
            // cannot fail there, because the map is known to be non-empty.
            val episodes = seasons[season.intValue] ?: seasons.getValue(numbers.first())
            item("seasons") {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(numbers.size, contentType = SeasonContentType({ null }, numbers)) { i -> SeasonChipItem(numbers, season)(this, i) }
                }
            }
            item("episodes") {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Episodes are keyed by id, so the ids must be unique within a season, as a
                    // lazy row rejects duplicate keys.
                    items(episodes.size, EpisodeKey({ _, ep -> (ep as Episode).id }, episodes), EpisodeContentType(episodes)) { i ->
                        EpisodeItem(episodes, tick, seasons, ctx, stream, episodes, backFocus, playedHere, target)(this, i)
                    }
                }
            }
        }
        if (similar.isNotEmpty()) item("similar") {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Ver também", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Keys come from each similar stream's key, which must be unique in the list.
                    // Choosing one hands it to onPlay.
                    items(similar.size, key = { similar[it].key }) { i -> StreamItem(similar, onPlay)(this, i) }
                }
            }
        }
    }
    if (showVersions) {
        // Created inside the if, so each opening of the dialog gets a new requester, and the
        // effect below focuses its first row once.
        val first = remember { FocusRequester() }
        LaunchedEffect(Unit) { focusSoon(first) }
        // Choosing a version closes the dialog before handing that stream to onPlay.
        val rows = VersionsDialogItem(versions, { showVersions = false; onPlay(it) }, first)
        AlertDialog(
            onDismissRequest = { showVersions = false },
            confirmButton = { PrimaryButton("Fechar", { showVersions = false }) },
            title = { Text("Outras versões") },
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(versions.size, VersionsDialogItemKey({ _, s -> s.key }, versions), VersionsDialogItemType(versions)) { i -> with(rows) { item(i) } }
                }
            },
            containerColor = SurfaceColor,
        )
    }
}
