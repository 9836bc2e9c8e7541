/*
 * Renders one channel in a horizontal shelf and starts live playback when it is clicked.
 * ShelvesChannelShelfItem takes the stream at index from items and wraps its card in a FocusBox.
 * The click handler is a remembered ShelvesChannelShelfPlay, rebuilt only when the context,
 * channel list, index or title changes. The card fills the logo area with the theme color from
 * Surf.cur when one is set, then shows the name below.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.PlayerLauncher

// Clique num canal da fita: abre o player ao vivo a partir da posição do item.
internal class ShelvesChannelShelfPlay(
    private val ctx: Context,
    private val channels: List<Stream>,
    private val i: Int,
    private val title: String,
) : Function0<Unit> {
    override fun invoke() {
        // Passes the whole channel list plus the position, not just the clicked stream.
        PlayerLauncher.playLive(ctx, channels, i, title)
    }
}

// Card de um canal: área do logo (ou o nome, sem imagem) e o nome abaixo.
@Composable
internal fun ShelvesChannelShelfCard(logo: Dp, ch: Stream) {
    Column {
        // Dark fill used when Surf.cur is null.
        var background = Color(0xFF22222C)
        val cur = Surf.cur
        if (cur != null) {
            // Takes the theme's bg2 but keeps the default's full alpha, so a translucent bg2 is
            // still drawn opaque.
            background = cur.bg2.copy(alpha = background.alpha)
        }
        // The logo area is exactly logo tall and as wide as the card.
        Box(
            Modifier.fillMaxWidth().height(logo).background(background, RectangleShape),
            contentAlignment = Alignment.Center,
        ) {
            val image = ch.image
            // A null or blank image URL falls back to the channel name as text, so no image load
            // is attempted for it.
            if (image != null && image.isNotBlank()) {
                AsyncImage(
                    model = ch.image,
                    contentDescription = ch.name,
                    modifier = Modifier.fillMaxSize().padding(10.dp),
                    contentScale = ContentScale.Fit,
                )
            } else {
                Text(
                    ch.name,
                    Modifier.padding(6.dp),
                    color = TextDim,
                    fontSize = 12.sp,
                    maxLines = 2,
                )
            }
        }
        CardName(ch.name)
    }
}

// Item da fita de canais: card focável, 1,9x a altura do logo de largura.
@Composable
internal fun LazyItemScope.ShelvesChannelShelfItem(
    items: List<Stream>,
    index: Int,
    logo: Dp,
    ctx: Context,
    channels: List<Stream>,
    title: String,
) {
    // The card shows items[index], while the click plays channels at the same index, so both lists
    // must line up by position.
    val stream = items[index]
    val onClick = remember(ctx, channels, index, title) {
        ShelvesChannelShelfPlay(ctx, channels, index, title)
    }
    // Width example: with logo at 60.dp the card is 114.dp wide, and it grows by 6% when focused.
    FocusBox(onClick, Modifier.width(logo * 1.9f), focusScale = 1.06f) { _ ->
        ShelvesChannelShelfCard(logo, stream)
    }
}
