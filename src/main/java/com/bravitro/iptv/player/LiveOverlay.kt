/*
 * Draws the fullscreen Live TV overlays in Compose above the video: a channel browser, a bottom
 * banner for the playing channel, and a clock with the download speed. All three read one
 * LiveOverlayState. The browser shows when listVisible is set. The banner shows only when
 * bannerVisible is set and the browser is hidden. The clock shows while either is up or playback
 * is buffering. The browser keeps its own browsed category and channel list apart from the playing
 * ones, so browsing changes playback only when a channel row calls onPlay. Every focus change and
 * click is reported through onUserActivity, and every row is an OverlayRow that handles the
 * remote's OK key, touch taps and an optional long press.
 */
package com.bravitro.iptv.player

import com.bravitro.iptv.ui.KidsFilter.INSTANCE as KidsFilter
import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import android.net.TrafficStats
import android.os.Process
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bravitro.iptv.DeviceInfo
import com.bravitro.iptv.data.ALL_CATEGORY
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.EpgEntry
import com.bravitro.iptv.data.FAV_CATEGORY
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.ui.ProgressLine
import com.bravitro.iptv.ui.TextDim
import com.bravitro.iptv.ui.focusSoon
import com.bravitro.iptv.ui.loadStreams
import com.bravitro.iptv.ui.okLongPress
import com.bravitro.iptv.ui.rememberParentalGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * CollapsedRail joins characters with this separator so the category name stacks one character per
 * line.
 */
private const val LINE_BREAK = "\n"

/**
 * Overlays for fullscreen Live TV, drawn above the video surface:
 *  - Channel browser: categories rail and channel list.
 *  - Channel banner: number, name, logo and the now/next programme.
 *  - Clock and download speed in the top-right corner.
 */
@Composable
fun LiveOverlay(
    state: LiveOverlayState,
    onPlay: (List<Stream>, Int, String?, String?) -> Unit,
    onUserActivity: () -> Unit,
) {
    // The three overlays are siblings in one full-size Box, and later children draw above earlier
    // ones. AnimatedVisibility drops its content from composition once the exit animation ends, so
    // the browser's remembered state (browsed category, rail collapse, quality panel) starts over
    // each time it reappears.
    Box(Modifier.fillMaxSize()) {
        // Slides in from a third of its own width off the left edge while fading in, and leaves
        // the same way.
        AnimatedVisibility(
            visible = state.listVisible,
            enter = slideInHorizontally { -it / 3 } + fadeIn(),
            exit = slideOutHorizontally { -it / 3 } + fadeOut(),
        ) {
            ChannelBrowser(state, onPlay, onUserActivity)
        }

        // Keyed on !listVisible as well, so the banner and the browser are never shown together.
        AnimatedVisibility(
            visible = state.bannerVisible && !state.listVisible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(), exit = fadeOut(),
        ) {
            // getOrNull shows no banner when playingIndex is out of range, for example -1 or an
            // index into an empty list, instead of throwing.
            val ch = state.channels.getOrNull(state.playingIndex)
            if (ch != null) InfoBanner(ch, state.hasPrevious)
        }

        // Also shown while buffering, so the speed reading is visible while playback stalls even
        // with no other overlay up.
        AnimatedVisibility(
            visible = state.listVisible || state.bannerVisible || state.buffering,
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 24.dp, end = 32.dp),
            enter = fadeIn(), exit = fadeOut(),
        ) {
            ClockAndSpeed(Modifier)
        }
    }
}

/**
 * Two columns: a categories rail and a channel rail, plus an optional quality panel inside the
 * channel rail. shownCatId, shownCatName and shown start from the playing category and change only
 * through the user's picks.
 */
@Composable
private fun ChannelBrowser(
    state: LiveOverlayState,
    onPlay: (List<Stream>, Int, String?, String?) -> Unit,
    onUserActivity: () -> Unit,
) {
    var cats by remember { mutableStateOf<List<Category>?>(null) }
    // Runs once each time the browser enters composition, and cats stays null, which shows a
    // spinner, until it finishes. A null source or a failing categories() call gives an empty
    // loaded list, so then only the fixed entries appear.
    LaunchedEffect(Unit) {
        val fixed = listOf(Category(FAV_CATEGORY, "★ Favoritos"), Category(ALL_CATEGORY, "Todos os canais"))
        val src = Session.source
        val loaded = runCatching { src?.categories(Kind.LIVE) }.getOrNull().orEmpty()
        // The full loaded list is registered before Parental.visible filters it on the next lines.
        Parental.register(src, Kind.LIVE, loaded)
        cats = if (Profiles.isKids) {
            // Kids profile: Favoritos plus the categories whose name looks kid-safe.
            listOf(Category(FAV_CATEGORY, "★ Favoritos")) +
                Parental.visible(loaded).filter { KidsFilter.isKids(it.name) }
        } else fixed + Parental.visible(loaded)
    }
    val gate = rememberParentalGate()
    // Keep the overlay alive while the PIN modal is open.
    LaunchedEffect(gate.pending) {
        // Restarts whenever gate.pending changes and stops once it is null. While the modal is
        // open it calls onUserActivity at 0 s, 3 s, 6 s and so on.
        while (gate.pending != null) { onUserActivity(); delay(3000) }
    }
    // These three hold the browsed category and its channels, copied from the playing state at
    // first. A null shown means the list is still loading.
    var shownCatId by remember { mutableStateOf(state.categoryId) }
    var shownCatName by remember { mutableStateOf(state.categoryName) }
    var shown by remember { mutableStateOf<List<Stream>?>(state.channels) }
    /** True once the user has picked a category themselves. */
    var userChangedCat by remember { mutableStateOf(false) }
    // Reruns on each category change. Going back to the playing category reuses state.channels
    // without a fetch. Any other category first clears shown to null to show the spinner, then
    // loads.
    LaunchedEffect(shownCatId) {
        if (shownCatId == state.categoryId) {
            // Same list as playback: reuse the channels already loaded.
            shown = state.channels
            return@LaunchedEffect
        }
        shown = null
        // With no category id there is nothing to load, so shown stays null.
        val catId = shownCatId ?: return@LaunchedEffect
        // A failed load becomes an empty list, which shows the empty-category message instead of
        // the spinner.
        val list = runCatching { loadStreams(Kind.LIVE, catId) }.getOrNull().orEmpty()
        // A kids profile also filters channel titles, so a category can end up empty even when its
        // load succeeded.
        shown = if (Profiles.isKids) list.filter { KidsFilter.titleOk(it) } else list
    }
    // playingFocus is attached to the playing row and firstFocus to row 0 of any other list, and
    // both are used to restore focus.
    val playingFocus = remember { FocusRequester() }
    val firstFocus = remember { FocusRequester() }
    /** Collapsed on TV: only a narrow rail with the category name shows. */
    var expanded by remember { mutableStateOf(!DeviceInfo.isTv) }
    val catFocus = remember { FocusRequester() }
    /** Bumped when the collapsed rail is opened again: focuses the categories. */
    var reopen by remember { mutableIntStateOf(0) }
    // Key 0 on first composition does nothing. Each reopen++ from the collapsed rail focuses the
    // row holding catFocus, which is the browsed category's row.
    LaunchedEffect(reopen) { if (reopen > 0) focusSoon(catFocus) }
    val context = LocalContext.current
    val isPlayingList = shownCatId == state.categoryId
    // Siblings = the other versions of the channel currently playing.
    val playingCh = LivePlayer.currentChannel ?: state.channels.getOrNull(state.playingIndex)
    // Recomputed off the main thread whenever the playing key changes. value is cleared first, so
    // the previous channel's versions are never shown for the new one. A sibling is any other
    // entry of the playing list whose name matches ignoring case, for example "News HD" and "NEWS
    // HD" with different keys.
    val siblings by produceState(initialValue = emptyList<Stream>(), playingCh?.key) {
        value = emptyList()
        val ch = playingCh ?: return@produceState
        value = withContext(Dispatchers.Default) {
            state.channels.filter { it.key != ch.key && it.name.equals(ch.name, ignoreCase = true) }
        }
    }
    // The null check also guards the quality branches below, which build a list starting with
    // playingCh.
    val hasSiblings = siblings.isNotEmpty() && playingCh != null
    // The MutableState object itself, not its value, is handed to KeyRightQualityHandler, so the
    // handler and this composable hold the same flag.
    val qualityOpenState = remember { mutableStateOf(false) }
    var qualityOpen by qualityOpenState
    // ▶ abre o painel de imagem e qualidade.
    val keyRight = remember(onUserActivity) { KeyRightQualityHandler(onUserActivity, qualityOpenState) }
    // Switching the playing channel always closes the quality panel.
    LaunchedEffect(playingCh?.key) { qualityOpen = false }
    val versionsFocus = remember { FocusRequester() }
    // Tells a real close apart from the first run, when qualityOpen is false and nothing was open.
    // Focus is restored only after the panel was actually open.
    var wasOpen by remember { mutableStateOf(false) }
    // When the panel opens, focus moves into it. When it closes, focus returns to the playing row
    // if the playing category is browsed, and to the first row otherwise.
    LaunchedEffect(qualityOpen) {
        if (qualityOpen) {
            wasOpen = true
            focusSoon(versionsFocus)
        } else if (wasOpen) {
            wasOpen = false
            if (shownCatId == state.categoryId) focusSoon(playingFocus)
            else focusSoon(firstFocus)
        }
    }
    // Once the rows exist, focus the playing channel, or the first one after a category pick.
    LaunchedEffect(shown) {
        if (!shown.isNullOrEmpty()) {
            if (isPlayingList) focusSoon(playingFocus)
            else if (userChangedCat) focusSoon(firstFocus)
        }
    }
    // Each opaque gradient stop takes Surf.cur's deep colour when present but keeps that stop's
    // own alpha. The last stop is fully transparent, so the browser fades into the video on the
    // right.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            // D-pad focus never leaves the browser.
            .focusProperties { onExit = { cancelFocusChange() } }
            .focusGroup()
            .background(
                Brush.horizontalGradient(
                    0f to Color(0xF0060A14).let { c -> Surf.cur?.deep?.copy(alpha = c.alpha) ?: c },
                    0.75f to Color(0xC8060A14).let { c -> Surf.cur?.deep?.copy(alpha = c.alpha) ?: c },
                    1f to Color(0x00060A14),
                ),
            ),
    ) {
        // ───── Categories rail
        if (!expanded) {
            // Expands the rail and bumps reopen, which the effect above turns into focus on the
            // browsed category.
            CollapsedRail(shownCatName ?: "") {
                expanded = true
                reopen++
                onUserActivity()
            }
        } else {
            Column(
                modifier = Modifier
                    .width(230.dp)
                    .fillMaxHeight()
                    .padding(start = 20.dp, top = 22.dp, bottom = 16.dp),
            ) {
                Text(
                    "Categorias",
                    modifier = Modifier.padding(start = 10.dp, bottom = 8.dp),
                    color = TextDim,
                    fontSize = 13.sp,
                )
                val catsNow = cats
                if (catsNow != null) {
                    // The initial scroll puts the playing category about three rows below the top,
                    // so a playing category at index 10 starts the list at row 7. A missing
                    // category gives -1 and is coerced to 0. rememberLazyListState uses this value
                    // only on first composition.
                    val at = catsNow.indexOfFirst { it.id == state.categoryId }
                    val listState = rememberLazyListState((at - 3).coerceAtLeast(0))
                    LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        // The key joins the index and the id, so keys stay unique even if two
                        // entries share an id. catFocus is attached only to the row of the browsed
                        // category.
                        itemsIndexed(catsNow, key = { i, c -> "c$i:${c.id}" }) { _, c ->
                            OverlayRow(
                                selected = c.id == state.categoryId,
                                onClick = {
                                    gate.guard(c.name) {
                                        // The browsed category changes only inside the gate's
                                        // block. userChangedCat is set with it, so the shown-list
                                        // effect focuses the first row once the new list arrives.
                                        userChangedCat = true
                                        shownCatId = c.id
                                        shownCatName = c.name
                                    }
                                    onUserActivity()
                                },
                                onFocus = onUserActivity,
                                modifier = if (c.id == shownCatId) Modifier.focusRequester(catFocus) else Modifier,
                            ) {
                                Text(
                                    c.name,
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                } else {
                    // Shown until the category load above sets cats, even when that load fails.
                    CircularProgressIndicator(
                        modifier = Modifier.padding(12.dp).size(24.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.dp,
                    )
                }
            }
        }

        // One-pixel translucent divider between the two rails.
        Spacer(Modifier.width(1.dp).fillMaxHeight().background(Color(0x33FFFFFF)))

        // ───── Channel rail
        Column(
            modifier = Modifier
                .width(430.dp)
                .fillMaxHeight()
                .padding(14.dp, 22.dp, 28.dp, 16.dp)
                .onFocusChanged { if (it.hasFocus && DeviceInfo.isTv) expanded = false }
                .onPreviewKeyEvent { ev ->
                    // While the quality panel is open, ← closes it.
                    if (qualityOpen && ev.key == Key.DirectionLeft) {
                        // While the panel is open, ← is consumed on both key-down and key-up, but
                        // only key-down closes the panel. Every other key, and ← while the panel
                        // is closed, goes to keyRight, whose return value decides whether the
                        // event is consumed.
                        if (ev.type == KeyEventType.KeyDown) {
                            qualityOpen = false
                            onUserActivity()
                        }
                        true
                    } else keyRight(ev)
                },
        ) {
            // Falls back to "Canais" when no category name is known.
            Text(
                shownCatName ?: "Canais",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            // The TV hint mentions quality only when the playing channel has other versions.
            Text(
                if (DeviceInfo.isTv) {
                    "◀ categorias  ·  segure OK favorita  ·  ▶ imagem" + (if (hasSiblings) " e qualidade" else "")
                } else "Toque para assistir  ·  toque de novo fecha  ·  toque no vídeo fecha",
                color = TextDim,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(10.dp))
            // The Imagem row is always shown on touch devices, but on TV only while the panel is
            // open. Clicking it calls VideoFit.next. If the panel opens on a channel without
            // siblings, this row takes versionsFocus, since no version list is drawn.
            if (qualityOpen || !DeviceInfo.isTv) {
                // Picture fit row.
                OverlayRow(
                    selected = false,
                    onClick = {
                        VideoFit.next()
                        onUserActivity()
                    },
                    onFocus = onUserActivity,
                    modifier = if (qualityOpen && !hasSiblings) Modifier.focusRequester(versionsFocus) else Modifier,
                ) {
                    Text("Imagem", color = Color.White, fontSize = 15.sp)
                }
                Spacer(Modifier.height(6.dp))
            }
            // The toggle row is marked selected while the panel is open. Its count includes the
            // playing version, so two siblings read "3 versões".
            if (hasSiblings) {
                OverlayRow(
                    selected = qualityOpen,
                    onClick = {
                        qualityOpen = !qualityOpen
                        onUserActivity()
                    },
                    onFocus = onUserActivity,
                ) {
                    Text(
                        (if (qualityOpen) "‹  " else "") + "Qualidade / Sinal",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.weight(1f))
                    Text("${siblings.size + 1} versões", color = TextDim, fontSize = 12.sp)
                }
                Spacer(Modifier.height(6.dp))
            }
            val list = shown
            // Branch order matters. Both panel branches win over the channel list, and a null list
            // (loading) is checked before the isEmpty test.
            when {
                // With the panel open but no siblings, only the Imagem row above applies, so TV
                // gets a back hint instead of a list.
                qualityOpen && playingCh != null && !hasSiblings -> {
                    if (DeviceInfo.isTv) {
                        Text(
                            "◀ volta aos canais",
                            modifier = Modifier.padding(start = 10.dp),
                            color = TextDim,
                            fontSize = 12.sp,
                        )
                    }
                }
                qualityOpen && playingCh != null -> {
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        // Version 0 is the playing channel. It is marked selected and holds
                        // versionsFocus, and clicking it only closes the panel. Any other version
                        // calls LivePlayer.switchTo and then closes the panel.
                        val versions = listOf(playingCh) + siblings
                        // The q prefix and the index keep these keys apart from the channel list's
                        // keys.
                        itemsIndexed(versions, key = { i, s -> "q$i:${s.key}" }) { i, s ->
                            OverlayRow(
                                selected = i == 0,
                                onClick = {
                                    if (i > 0) LivePlayer.switchTo(s)
                                    qualityOpen = false
                                    onUserActivity()
                                },
                                onFocus = onUserActivity,
                                modifier = if (i == 0) Modifier.focusRequester(versionsFocus) else Modifier,
                            ) { ChannelLine(s, i + 1, i == 0) }
                        }
                    }
                }
                list == null -> {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(12.dp).size(28.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.dp,
                    )
                }
                // The favourites category gets its own empty message. Every other empty or failed
                // list shares the generic one.
                list.isEmpty() -> {
                    Text(
                        if (shownCatId == FAV_CATEGORY) "Nenhum canal favorito ainda." else "Nenhum canal nesta categoria.",
                        color = TextDim,
                    )
                }
                else -> key(shownCatId) {
                    // The list is wrapped in key(shownCatId), so a new category gets a fresh list
                    // state. The playing list starts four rows above the playing row, so
                    // playingIndex 12 starts at row 8. Other lists start at the top.
                    val listState = rememberLazyListState(
                        if (isPlayingList) (state.playingIndex - 4).coerceAtLeast(0) else 0,
                    )
                    LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        // Keys combine the category, the index and the stream key, so the same
                        // stream listed twice, or in two categories, still gets distinct keys.
                        itemsIndexed(list, key = { i, ch -> "$shownCatId:$i:${ch.key}" }) { i, ch ->
                            val playing = isPlayingList && i == state.playingIndex
                            // onPlay receives the browsed list, the index and the browsed
                            // category, so playback moves into whatever list is browsed. A long
                            // press toggles the favourite, then reads isFavorite back to choose
                            // the toast text.
                            OverlayRow(
                                selected = playing,
                                onClick = {
                                    onPlay(list, i, shownCatId, shownCatName)
                                    onUserActivity()
                                },
                                onFocus = onUserActivity,
                                modifier = when {
                                    // The playing row wins over row 0. When the playing row is row
                                    // 0, firstFocus is attached nowhere, and the effects above
                                    // then use playingFocus for this list.
                                    playing -> Modifier.focusRequester(playingFocus)
                                    i == 0 -> Modifier.focusRequester(firstFocus)
                                    else -> Modifier
                                },
                                onLongPress = {
                                    Storage.toggleFavorite(ch)
                                    Toast.makeText(
                                        context,
                                        if (Storage.isFavorite(ch)) "★ Favoritado" else "Removido dos favoritos",
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                    onUserActivity()
                                },
                            ) { ChannelLine(ch, i + 1, playing) }
                        }
                    }
                }
            }
        }
    }
}

/** One channel row: number, logo, name with the current programme, favourite and live marks. */
@Composable
private fun RowScope.ChannelLine(ch: Stream, index: Int, playing: Boolean) {
    val primary = MaterialTheme.colorScheme.primary
    // Waits 300 ms before asking NowPlayingCache, restarting on a new ch.key. A row that leaves
    // composition within that time is cancelled before any lookup, which spares rows scrolled past
    // quickly.
    val nowTitle by produceState<String?>(initialValue = null, ch.key) {
        delay(300)
        value = NowPlayingCache.title(ch)
    }
    // Channels numbered 0 or below show their 1-based position instead, so the third row with no
    // number shows 3.
    Text(
        if (ch.number > 0) ch.number.toString() else index.toString(),
        modifier = Modifier.width(40.dp),
        color = if (playing) primary else TextDim,
        fontSize = 13.sp,
    )
    // The logo box has a fixed size even without an image, so names stay aligned across rows.
    Box(Modifier.size(52.dp, 32.dp), contentAlignment = Alignment.Center) {
        if (!ch.image.isNullOrBlank()) {
            AsyncImage(
                model = ch.image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
    Spacer(Modifier.width(10.dp))
    Column(Modifier.weight(1f)) {
        Text(
            ch.name,
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = if (playing) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A null title, meaning not fetched yet, shows a single space so the line keeps its
        // height. An empty title shows "Sem informação".
        Text(
            when (val t = nowTitle) {
                null -> " "
                "" -> "Sem informação"
                else -> t
            },
            color = TextDim,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
    // isFavorite is re-read only when ch.key or Storage.favVersion changes. Otherwise the
    // remembered answer stays.
    val favorite = remember(ch.key, Storage.favVersion) { Storage.isFavorite(ch) }
    if (favorite) {
        Text("★ ", color = Color(0xFFFFD54F), fontSize = 14.sp)
    }
    if (playing) {
        Text("● AO VIVO", color = primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/** Clock plus the app's download speed, sampled once per second. */
@Composable
private fun ClockAndSpeed(modifier: Modifier) {
    // The uid is read once and remembered, so getUidRxBytes counts only this app's received bytes.
    val uid = remember { Process.myUid() }
    val fmt = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    var speed by remember { mutableStateOf<String?>(null) }
    var clock by remember { mutableStateOf(fmt.format(Date())) }
    // The loop runs for as long as the clock is composed and samples once per second. Speed is the
    // bytes received since the last sample divided by the elapsed time. For example, 512,000 bytes
    // over 1000 ms gives 500 KB/s. 3,145,728 bytes over 1000 ms gives 3072 KB/s, which shows as
    // "3.0 MB/s".
    LaunchedEffect(Unit) {
        var lastBytes = TrafficStats.getUidRxBytes(uid)
        var lastTime = System.currentTimeMillis()
        while (true) {
            delay(1000)
            val bytes = TrafficStats.getUidRxBytes(uid)
            val now = System.currentTimeMillis()
            clock = fmt.format(Date(now))
            // A negative reading in either sample, which is how TrafficStats reports UNSUPPORTED,
            // hides the speed instead of showing a bogus rate.
            speed = if (bytes >= 0L && lastBytes >= 0L) {
                // The elapsed time is coerced to at least 1 ms, so two samples with the same
                // timestamp cannot divide by zero.
                val kbps = (bytes - lastBytes) * 1000.0 / (now - lastTime).coerceAtLeast(1L) / 1024.0
                // Locale.US keeps a dot as the decimal separator whatever the device locale.
                if (kbps >= 1024.0) String.format(Locale.US, "%.1f MB/s", kbps / 1024.0)
                else "${kbps.toInt()} KB/s"
            } else null
            // The baseline moves on even after a negative reading, so each rate covers only the
            // last interval.
            lastBytes = bytes
            lastTime = now
        }
    }
    // Uses the same Surf.cur colour override as the other overlays, keeping this background's own
    // alpha.
    Row(
        modifier = modifier
            .background(
                Color(0x99060A14).let { c -> Surf.cur?.deep?.copy(alpha = c.alpha) ?: c },
                RoundedCornerShape(10.dp),
            )
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(clock, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        val s = speed
        if (s != null) {
            Spacer(Modifier.width(14.dp))
            Text("⬇ $s", color = TextDim, fontSize = 15.sp)
        }
    }
}

/** Collapsed categories rail: an open button and the category name written vertically. */
@Composable
private fun CollapsedRail(name: String, onOpen: () -> Unit) {
    // The 64 dp column replaces the 230 dp category column while the rail is collapsed.
    Column(
        modifier = Modifier
            .width(64.dp)
            .fillMaxHeight()
            .padding(start = 12.dp, top = 22.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // onFocus is onOpen too, so on TV merely moving focus onto ☰ expands the rail, and an OK
        // press is not needed.
        OverlayRow(selected = false, onClick = onOpen, onFocus = onOpen) {
            Text("☰", color = Color.White, fontSize = 18.sp)
        }
        Spacer(Modifier.height(14.dp))
        // Upper-cased with the root locale, cut to 16 characters and joined with line breaks, so
        // "Esportes" is drawn as E, S, P and so on, one letter per line.
        Text(
            name.uppercase(Locale.ROOT).take(16).toList().joinToString(LINE_BREAK),
            color = TextDim,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
        )
    }
}

/** Bottom banner for the playing channel with the now/next programme. */
@Composable
private fun InfoBanner(ch: Stream, hasPrevious: Boolean) {
    // epg is keyed on ch.key, so a new channel resets it to null ("Carregando") before the load. A
    // null source or a failing call gives an empty list, which shows the no-programme message.
    var epg by remember(ch.key) { mutableStateOf<List<EpgEntry>?>(null) }
    LaunchedEffect(ch.key) {
        epg = runCatching { Session.source?.epg(ch) }.getOrNull().orEmpty()
    }
    val fmt = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    // now is read during composition, so current, next and the progress value move only when the
    // banner recomposes.
    val now = System.currentTimeMillis()
    // current is the first entry whose range contains now, with both ends inclusive. next is the
    // first entry starting after now. Both depend on the order epg() returns.
    val current = epg?.firstOrNull { it.startMs <= now && now <= it.endMs }
    val next = epg?.firstOrNull { it.startMs > now }
    val primary = MaterialTheme.colorScheme.primary
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0x00060A14),
                        Color(0xCC060A14).let { c -> Surf.cur?.deep?.copy(alpha = c.alpha) ?: c },
                        Color(0xF2060A14).let { c -> Surf.cur?.deep?.copy(alpha = c.alpha) ?: c },
                    ),
                ),
            )
            .padding(horizontal = 40.dp, vertical = 22.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A translucent rounded tile frames the logo and stays in place when the image is blank.
        Box(
            Modifier.size(96.dp, 60.dp).background(Color(0x33FFFFFF), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            if (!ch.image.isNullOrBlank()) {
                AsyncImage(
                    model = ch.image,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().padding(6.dp),
                    contentScale = ContentScale.Fit,
                )
            }
        }
        Spacer(Modifier.width(18.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A channel with no positive number shows its name alone.
                if (ch.number > 0) {
                    Text(ch.number.toString(), color = primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(12.dp))
                }
                Text(
                    ch.name,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.height(4.dp))
            // Loading, no matching entry and a current programme each get their own line.
            when {
                epg == null -> Text("Carregando programação…", color = TextDim, fontSize = 14.sp)
                current == null -> Text("Sem informação de programação", color = TextDim, fontSize = 14.sp)
                else -> {
                    // Entries of 12 h or more only show their start.
                    val time = if (current.endMs - current.startMs >= 43_200_000L) {
                        "desde " + fmt.format(Date(current.startMs))
                    } else fmt.format(Date(current.startMs)) + " - " + fmt.format(Date(current.endMs))
                    // A short entry shows its start and end, so a programme from 20:00 to 21:30
                    // reads "AGORA  20:00 - 21:30" followed by its title.
                    Text(
                        "AGORA  $time   ${current.title}",
                        color = Color.White,
                        fontSize = 15.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Zero-length and reversed entries skip the bar. Because current satisfies
                    // startMs ≤ now ≤ endMs, the fraction lies between 0 and 1. For example, 20:15
                    // within 20:00–21:00 gives 0.25.
                    if (current.endMs > current.startMs) {
                        Spacer(Modifier.height(4.dp))
                        ProgressLine(
                            (now - current.startMs).toFloat() / (current.endMs - current.startMs),
                            Modifier.widthIn(max = 520.dp),
                        )
                    }
                    // The next programme is shown only when an entry starts after now, and with
                    // its start time only.
                    if (next != null) {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "A SEGUIR  ${fmt.format(Date(next.startMs))}   ${next.title}",
                            color = TextDim,
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
        // The TV hint mentions the previous channel only when hasPrevious is set.
        Text(
            if (DeviceInfo.isTv) "▲▼ trocar  ·  OK lista" + (if (hasPrevious) "  ·  ▶ canal anterior" else "")
            else "Toque na tela para ver os canais",
            color = TextDim,
            fontSize = 12.sp,
        )
    }
}

/** One overlay row: a remote-reachable activation control with selected and focused states. */
@Composable
private fun OverlayRow(
    selected: Boolean,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
    onLongPress: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // Tracks this row's own focus, which drives its background, its border and the onFocus
    // callback.
    var focused by remember { mutableStateOf(false) }
    // Focus gain counts as user activity.
    LaunchedEffect(focused) { if (focused) onFocus() }
    // The tap handler is not rebuilt on recomposition, so it reads the latest onClick.
    val latestClick by rememberUpdatedState(onClick)
    // Lets a tap move focus to the tapped row, so the focus highlight follows touch as well.
    val touched = remember { FocusRequester() }
    val primary = MaterialTheme.colorScheme.primary
    // Focus styling wins over selected: a focused row shows white and a border even when it is
    // also selected.
    Row(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .fillMaxWidth()
            .background(
                when {
                    focused -> Color(0x55FFFFFF)
                    selected -> primary.copy(alpha = 0.28f)
                    else -> Color.Transparent
                },
                RoundedCornerShape(8.dp),
            )
            .then(
                if (focused) Modifier.border(2.dp, primary, RoundedCornerShape(8.dp)) else Modifier
            )
            .then(
                if (onLongPress != null) Modifier.okLongPress(onClick, onLongPress)
                else Modifier.onKeyEvent { ev ->
                    // Activate on release of OK / Enter.
                    if (ev.type == KeyEventType.KeyUp && (
                            ev.key == Key.DirectionCenter ||
                                ev.key == Key.Enter ||
                                ev.key == Key.NumPadEnter
                            )
                    ) {
                        // Only key-up of OK or Enter activates the row, and the matching key-down
                        // returns false and is not consumed. Rows with onLongPress use okLongPress
                        // for these keys instead.
                        onClick()
                        true
                    } else false
                },
            )
            .pointerInput(Unit) {
                // A failing requestFocus is swallowed, so the tap still runs latestClick.
                detectTapGestures(
                    onTap = {
                        try { touched.requestFocus() } catch (_: Throwable) {}
                        latestClick()
                    },
                )
            }
            .focusRequester(touched)
            .focusable()
            .padding(horizontal = 10.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Content is laid out in a vertically centred row, so callers can use RowScope modifiers
        // such as weight.
        content()
    }
}
