/*
 * Draws one episode as a card: a fixed-height thumbnail with badge overlays and an optional
 * progress bar, then a one-line title and a duration line. The thumbnail gets the episode image,
 * the series backdrop and the series image as candidates. A language tag read from the title adds
 * a coloured badge, and a history entry with progress adds a progress bar.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.LangTag.INSTANCE as LangTag
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Stream

// episode row
@Composable
fun EpisodeRow(episode: Episode, series: Stream, entry: HistoryEntry?) {
    Column(
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 118dp height gives every row's thumbnail the same size, and the badges and
        // progress bar are layered over the image.
        Box(Modifier.fillMaxWidth().height(118.dp)) {
            // Candidate images are passed in the order episode, backdrop, series image.
            WideThumb(listOf(episode.image, series.backdrop, series.image), "", Modifier.fillMaxSize())
            Row(
                Modifier.padding(6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The number is left-padded with spaces to width 2, so episode 5 shows as "E 5"
                // and episode 12 as "E12".
                Text(
                    text = "E${episode.number.toString().padStart(2)}",
                    modifier = Modifier.background(Color(0xB3000000), RoundedCornerShape(5.dp)).padding(horizontal = 6.dp, vertical = 1.dp),
                    fontSize = 12.sp
                )
                val tag = LangTag.of(episode.title)
                if (tag != null) {
                    // "LEG" gets a blue background; every other tag gets green.
                    Text(
                        text = tag,
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .background(
                                if (tag == "LEG") Color(0xE61E3A8A) else Color(0xE6065F46),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 5.dp, vertical = 1.dp)
                    )
                }
            }
            // The bar appears only when a history entry exists and its progress is above zero, so
            // unstarted episodes show none.
            if (entry != null && entry.progress > 0f) {
                ProgressLine(entry.progress, Modifier.align(Alignment.BottomStart).fillMaxWidth())
            }
        }
        // Long titles are cut to one line with an ellipsis.
        Text(
            text = episode.title,
            modifier = Modifier.padding(start = 8.dp, top = 6.dp, end = 8.dp),
            fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
        )
        // A null duration becomes a single space, so the second text line is still laid out.
        Text(
            text = episode.duration ?: " ",
            modifier = Modifier.padding(start = 8.dp, bottom = 6.dp),
            color = textDim, fontSize = 12.sp
        )
    }
}
