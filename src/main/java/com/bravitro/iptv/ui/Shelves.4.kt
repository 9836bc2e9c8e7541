package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream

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
            itemsIndexed(channels, key = { i, s -> "$i:${s.key}" }) { _, s ->
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = SurfaceCard.copy(alpha = 0.6f)),
                    modifier = Modifier.width(channel)
                        .focusScaleIndication()
                ) {
                    Column {
                        // With fill = false the logo takes at most the height left over, so the
                        // name below always keeps its own line.
                        SmartImage(
                            Source.CHANNEL, listOf(s),
                            Modifier.fillMaxWidth().weight(1f, fill = false),
                            ctx, ContentScale.Fit,
                            placeholderSize = 32.dp,
                        )
                        Text(
                            s.name, maxLines = 1, textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.Bold,
                                fontSize = 14.sp,
                                letterSpacing = (-0.2).sp,
                            ),
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                        )
                    }
                }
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
            items(items, key = { it.key }) { h ->
                Card(
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = SurfaceCard),
                    modifier = Modifier.width(w).focusScaleIndication(8.dp),
                ) {
                    Column {
                        // The Box stacks its children in order, so the progress bar is drawn over
                        // the bottom of the logo.
                        Box(Modifier.fillMaxWidth().height(95.dp)) {
                            SmartImage(
                                Source.CHANNEL, listOf(h.logo),
                                Modifier.fillMaxWidth().height(95.dp),
                                ctx, ContentScale.Fit,
                                placeholderSize = 24.dp,
                            )
                            // barra de progresso
                            val p = h.progress
                            // No bar for null or for progress up to 1%; a sliver that thin would
                            // be barely visible.
                            if (p != null && p > 0.01f) {
                                Box(
                                    Modifier.align(Alignment.BottomStart)
                                        .fillMaxWidth().height(4.dp).background(Color.Black)
                                ) {
                                    // The fill is the card width scaled by progress, capped at the
                                    // full track: w = 120.dp and p = 0.5 gives 60.dp, and p = 1.3
                                    // gives 120.dp.
                                    Box(
                                        Modifier.fillMaxHeight()
                                            .width((w * p.coerceAtMost(1f)))
                                            .background(Accent)
                                    )
                                }
                            }
                        }
                        Column(Modifier.padding(8.dp)) {
                            Text(
                                h.name, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    fontWeight = FontWeight.SemiBold, fontSize = 11.sp
                                )
                            )
                            // The resume label depends only on progress being non-null, so it also
                            // shows when the bar is hidden at 1% or less.
                            if (h.progress != null) {
                                val left = h.remainingText
                                // When the remaining time is empty, only the bare resume label is
                                // shown.
                                Text(
                                    if (left.isNotEmpty()) "▶ Retomar · $left restantes" else "▶ Retomar",
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 10.sp, color = Accent
                                    )
                                )
                            } else {
                                // Entries without progress show their date instead of a resume
                                // hint.
                                Text(
                                    h.date, maxLines = 1,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 10.sp, color = TextSecondary
                                    )
                                )
                            }
                        }
                    }
                }
            }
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
