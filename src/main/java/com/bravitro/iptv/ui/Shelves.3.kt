package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream
import java.util.concurrent.CancellationException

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
                Text("Retry", color = Application.AMBER, fontSize = 18.sp, fontWeight = FontWeight.Bold)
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
                onReady = { waitingFocus = true }
            ) {
                LoadingGrid(cols = 2, showText = false, modifier = Modifier.padding(12.dp))
            }
        }
    } else {
        PosterShelf(
            title = category.name,
            items = loaded.take(30),
            onStream = onStream,
            onMore = if (loaded.size > 30) { { onMore(kind, category) } } else null,
            requester = requester,
            focusKey = categoryFocusKey(category.id)
        )
    }
}
