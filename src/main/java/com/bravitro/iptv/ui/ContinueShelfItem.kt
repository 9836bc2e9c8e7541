/*
 * Draws one continue-watching card for the history entry at a given lazy-list index. The card's
 * width follows the image height at 16:9. The thumbnail carries a centred play glyph, and below it
 * sit the progress line, the title and the remaining time, which is clamped at zero. The click
 * handler is a ShelvesContinueResume built from the context and that same entry.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.HistoryEntry

/**
 * Card do shelf de continuar assistindo: thumb 16:9 com ▶, barra de progresso e o tempo
 * restante ("Faltam"), dentro de um [FocusBox].
 */
internal class ContinueShelfItem(
  private val items: List<HistoryEntry>, private val img: Float, private val ctx: Context
) : @Composable (LazyItemScope, Int) -> Unit {
  /**
   * The index is read straight from items, so it must lie within the list the shelf was built
   * from.
   */
  @Composable override fun invoke(scope: LazyItemScope, index: Int) {
    val entry = items[index]
    // Width is img scaled by 16/9, so img 180 gives a 320 dp card whose poster below is 180 dp
    // tall, a 16:9 frame; focus scales the card by 1.06.
    FocusBox(
      modifier = Modifier.width((img*16f/9f).dp),
      focusScale = 1.06f, onClick = ShelvesContinueResume(ctx, entry)
    ) { focused ->
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Box(contentAlignment = Alignment.TopStart) {
                    // imagem do episódio, senão o backdrop do stream, senão a imagem da entrada
                    Poster(entry.episode?.image ?: entry.stream.backdrop ?: entry.image, entry.title, Modifier.fillMaxWidth().height(img.dp))
                    // The glyph is the Box's last child, so it draws over the poster, centred.
                    Text("\u25B6", Modifier.align(Alignment.Center), fontSize = 28.sp)
                }
                ProgressLine(entry.progress)      // a linha de progresso
                Column(
                    modifier = Modifier.height(42.dp).padding(horizontal = 8.dp),
                    verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start,
                ) {
                    // One line with an ellipsis keeps the title inside the fixed 42 dp text block.
                    Text(entry.title, lineHeight = 17.sp, overflow = TextOverflow.Ellipsis, maxLines = 1, fontSize = 13.sp)
                    // Negative remainders become zero: duration 60000 ms with position 65000 ms
                    // gives -5000, shown as formatTime(0).
                    val rem = (entry.durationMs - entry.positionMs).let { if (it < 0) 0L else it }
                    Text("Faltam ${formatTime(rem)}", color = textDim, lineHeight = 15.sp, maxLines = 1, fontSize = 11.sp)
                }
            }
    }
  }
}
