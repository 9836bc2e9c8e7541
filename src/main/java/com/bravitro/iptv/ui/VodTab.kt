/*
 * Draws a lazy adaptive grid of stream cards. Each card is a FocusBox that calls onClick on press
 * and toggleFavoriteWithToast on long press. Its content is a poster, a language badge, a favorite
 * badge and a clipped title. When autoFocus is set, the first card gets a FocusRequester and a
 * one-time effect passes it to focusUnlessRestoring.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream

// =====================================================================
// Grid genérica de streams
// =====================================================================

@Composable
fun StreamGrid(
    list: List<Stream>,
    onClick: (Stream) -> Unit,
    modifier: Modifier = Modifier,
    autoFocus: Boolean = false,
) {
    // Remembered so the same requester survives recomposition. It is attached only to the card at
    // index 0, and only when autoFocus is true.
    val firstFocus = remember { FocusRequester() }
    val context = LocalContext.current
    if (autoFocus) {
        // Keyed on Unit, so it runs once per entry into composition, not again when the list
        // changes.
        LaunchedEffect(Unit) {
            focusUnlessRestoring(firstFocus)
        }
    }
    // Adaptive(140.dp) fits as many columns as the width allows. For example, 600dp minus 16dp
    // padding leaves 584dp, and (584+14)/(140+14) gives 3 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(140.dp),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Prefixing the index keeps keys unique even if two entries share a key, but an item's key
        // changes when items before it are inserted or removed.
        itemsIndexed(list, key = { i, s -> "$i:${s.key}" }) { index, stream ->
            FocusBox(
                onClick = { onClick(stream) },
                onLongPress = { toggleFavoriteWithToast(context, stream) },
                modifier = if (index == 0 && autoFocus) Modifier.focusRequester(firstFocus) else Modifier,
                focusKey = streamFocusKey(stream),
                focusScale = 1.08f,
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Box(contentAlignment = Alignment.TopStart) {
                        Poster(
                            image = stream.image,
                            title = stream.name,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(if (stream.kind == Kind.LIVE) 16f / 9f else 2f / 3f),
                        )
                        LangBadge(stream)
                        // Recomputed only when the stream key or Storage.favVersion changes;
                        // otherwise the cached answer is reused.
                        val isFav = remember(stream.key, Storage.favVersion) { Storage.isFavorite(stream) }
                        FavoriteBadge(isFav)
                    }
                    // Two lines plus a fixed 34dp height keep card heights equal whatever the
                    // title length.
                    Text(
                        stream.name,
                        fontSize = 13.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 6.dp).height(34.dp),
                    )
                }
            }
        }
    }
}
