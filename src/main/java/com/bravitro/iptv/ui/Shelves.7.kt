package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.PanelBanner
import kotlinx.coroutines.delay

private val SIDE = 48.dp    // respiro lateral dos carrosséis

// Banners promocionais; com 2 ou mais, rola sozinho para o próximo a cada 8s.
@Composable
private fun PromoBanners(list: List<PanelBanner>) {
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
        contentPadding = PaddingValues(start = SIDE, top = 10.dp, end = SIDE, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Ids must be unique in the list, because LazyRow rejects duplicate keys.
        itemsIndexed(list, key = { _, b -> "promo${b.id}" }) { _, b ->
            PromoBanner(b = b, ctx = ctx)
        }
    }
}

// Cabeçalho da prateleira: uma linha em negrito, alinhada embaixo à esquerda.
@Composable
fun ShelfHeader(title: String) {
    Box(
        modifier = Modifier
            .height(36.dp)
            .padding(start = SIDE, end = SIDE, bottom = 4.dp),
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
