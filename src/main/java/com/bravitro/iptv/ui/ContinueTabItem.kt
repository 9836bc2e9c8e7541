/*
 * Builds one entry of the continue grid from a HistoryEntry. Pressing the card passes the entry to
 * PlayerLauncher.resume. Pressing the button deletes the entry from Storage by its key and then
 * increments the shared refresh counter, so compositions that read that state recompose and can
 * reload the list.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.player.PlayerLauncher

/** Grid item of the continue tab: a card that resumes playback and a button below it that removes the entry. */
@Composable
internal fun LazyGridItemScope.ContinueItem(
  it: HistoryEntry,
  context: Context,
  refresh: MutableIntState,
) {
  Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    FocusBox(
      onClick = { PlayerLauncher.resume(context, it) },
      focusScale = 1.05f,
    ) { _ ->
      Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // A full-width 16:9 box keeps posters in equal-width columns at the same height.
        Poster(it.image, it.title, Modifier.fillMaxWidth().aspectRatio(16f / 9f))
        ProgressLine(it.progress)
        // Long titles are cut to one ellipsized line so cards stay aligned.
        Text(
          it.title,
          modifier = Modifier.padding(8.dp),
          fontSize = 14.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
        )
        // Shows the position and the duration in milliseconds, each passed through formatTime and
        // joined by the Portuguese "de", in the dimmed colour.
        Text(
          "${formatTime(it.positionMs)} de ${formatTime(it.durationMs)}",
          color = textDim,
          fontSize = 12.sp,
          modifier = Modifier.padding(start = 8.dp, bottom = 8.dp),
        )
      }
    }
    Spacer(Modifier.height(6.dp))
    // The removal runs before the counter bump, so whatever reacts to the new value already finds
    // the entry gone from Storage.
    FocusBox(
      onClick = {
        Storage.removeHistory(it.key)
        refresh.intValue++
      },
      shape = RoundedCornerShape(16.dp),
    ) {
      Text("Remover da continuação", fontSize = 12.sp, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
    }
  }
}
