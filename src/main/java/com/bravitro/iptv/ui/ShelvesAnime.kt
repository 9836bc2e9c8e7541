/*
 * Gives the anime section two thin entry points over shared screens. One is a detail pane that
 * draws DetailScreen inside PlayerHost. The other is a category grid fixed to Kind.ANIME. Neither
 * keeps any state of its own: each passes its callbacks and arguments straight through to the
 * shared composable.
 */
package com.bravitro.iptv.ui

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
import com.bravitro.iptv.data.Category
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
import androidx.compose.foundation.ExperimentalFoundationApi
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
import com.bravitro.iptv.data.VodSort
import com.bravitro.iptv.data.XtreamSource
import com.bravitro.iptv.data.sortStreams
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.bravitro.iptv.data.AnimePicks
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// ── Detalhe dentro do painel ──────────

@Composable
fun AnimeDetailPane(stream: Stream, onDismiss: () -> Unit) {
    // The pane's onDismiss becomes DetailScreen's back action, so going back from the detail is
    // what closes the pane. pane = true is passed along with it.
    PlayerHost {
        // Series playback is a no-op inside the pane.
        DetailScreen(stream, onBack = onDismiss, onPlaySeries = { _, _, _, _ -> }, pane = true)
    }
}

/**
 * An expression body that forwards to CategoryGrid, adding Kind.ANIME and wantProbe = true. The
 * other arguments are passed by position, so their order must match CategoryGrid's parameters. A
 * null initialGenre or initialInitial reaches it unchanged.
 */
@Composable
fun AnimeCategoryGrid(cat: Category, onBack: () -> Unit, onClick: (Stream) -> Unit,
    initialGenre: String?, initialInitial: String?) = CategoryGrid(Kind.ANIME, cat, onBack, onClick,
    initialGenre, initialInitial, wantProbe = true)
