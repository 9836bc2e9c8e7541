package com.bravitro.iptv.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher
import kotlinx.coroutines.delay

/** Horizontal padding of the shelf rows. */
private val SIDE = 0f

/** A hero banner that rotates through a set of featured items. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HeroBanner(items: List<Stream>, onItemClick: (Stream) -> Unit) {
    // Returning early on an empty list keeps the modulo operations below from dividing by zero.
    if (items.isEmpty()) return
    var index by rememberSaveable { mutableIntStateOf(0) }
    // Pause the carousel while the banner holds focus.
    var railFocused by remember { mutableStateOf(false) }
    val requester = remember { FocusRequester() }
    // Keying on railFocused restarts the loop on every focus change, so the full 7-second wait
    // begins again once focus leaves the banner. A change in item count also restarts it.
    LaunchedEffect(items.size, railFocused) {
        while (true) {
            delay(7000)
            // The carousel advances only when the banner is unfocused and there is more than one
            // item. It wraps with modulo, so with 5 items index 4 goes to 0.
            if (!railFocused && items.size > 1) index = (index + 1) % items.size
        }
    }
    val context = LocalContext.current
    val s = LocalShelfDims.current
    // The saved index can outlive a shorter list. mod keeps it in 0 until size, so an index of 7
    // with 5 items shows item 2.
    val item = items[index.mod(items.size)]
    val color = posterColor(item.name)
    Box(
        Modifier
            .fillMaxWidth()
            .height(s.hero)
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .drawBehind {
                    drawRect(
                        Brush.horizontalGradient(
                            0f to color.copy(alpha = 0.94f),
                            0.38f to color.copy(alpha = 0.72f),
                            0.72f to Color.Transparent
                        )
                    )
                }
        )
        Row(
            Modifier
                .align(Alignment.BottomStart)
                .padding(24.dp)
                .onFocusChanged { railFocused = it.hasFocus }
                .focusProperties {
                    // Entering from above lands on the banner's own target.
                    onEnter = { if (requestedFocusDirection == FocusDirection.Down) requester.requestFocus() }
                }
                .focusGroup()
        ) {
            val play: (Stream) -> Unit = { PlayerLauncher.playMovie(context, it) }
            val openDetails: (Stream) -> Unit = { onItemClick(it) }
            // A click plays the item and a long click opens its details.
            Box(
                Modifier
                    .focusRequester(requester)
                    .combinedClickable(onClick = { play(item) }, onLongClick = { openDetails(item) })
            ) {
                Text(
                    item.name, color = Color.White,
                    fontWeight = FontWeight.ExtraBold, maxLines = 2, overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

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
    ShelfPage({ width: Dp -> ShelfDims.of(width, emptyList(), hasHero = false) }) {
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
        val pad = SIDE
        LazyRow(
            contentPadding = PaddingValues(horizontal = pad.dp, vertical = 6.dp),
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
