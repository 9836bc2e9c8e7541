/*
 * Draws the body of a stream's poster card. A full-width poster sits above the stream name, and
 * the column is top-aligned and start-aligned. The name is drawn at 12 sp with 6 dp side padding
 * and 5 dp vertical padding. It is limited to one line that ends in an ellipsis, so long names
 * never make the card taller.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Stream

internal class SimilarPosterContent(
    private val s: Stream,
) : @Composable (Boolean) -> Unit {

    @Composable override fun invoke(
        focused: Boolean,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Poster(
                s.image,
                s.name,
                Modifier.fillMaxWidth().aspectRatio(2f / 3f)
            )
            Text(
                text = s.name,
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 5.dp),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
