/*
 * Draws one poster card of a shelf for the stream at the given index. A click passes that stream
 * to onClick, and a long press runs PosterShelfFavoriteToggle with ctx.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import com.bravitro.iptv.data.Stream

/** Cartão de pôster de um item do shelf. */
internal class PosterShelfItem(
    private val items: List<Stream>,
    private val firstFocus: FocusRequester?,
    private val width: Dp,
    private val onClick: (Stream) -> Unit,
    private val ctx: Context,
    private val cover: Dp,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val s = items[index]
        // Only index 0 attaches firstFocus, and only when one was given; with null, no card here
        // requests focus.
        val itemMod = Modifier
            .then(if (index == 0 && firstFocus != null) Modifier.focusRequester(firstFocus) else Modifier)
            .width(width)
        val click = remember(onClick, s) { PosterShelfClick(onClick, s) }
        val longClick = remember(ctx, s) { PosterShelfFavoriteToggle(ctx, s) }
        // cover.value passes the dp count as a plain Float, e.g. 150.dp becomes 150f.
        FocusBox(click, itemMod, focusScale = 1.08f,
            focusKey = streamFocusKey(s),
            onLongPress = longClick,
            content = { PosterShelfCard(s, cover.value)(it) })
    }
}
