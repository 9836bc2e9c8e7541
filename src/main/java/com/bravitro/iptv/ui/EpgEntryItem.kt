/*
 * Draws one programme-guide row for a lazy list, picked by index from items and timed against the
 * current clock on each composition. An entry is live when the current time lies between its start
 * and end. A live entry gets a filled rounded background, a red badge, a percent label, a
 * ProgressLine and up to four lines of description. Times carry a day prefix only when they fall
 * on another day.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.EpgEntry
import java.text.SimpleDateFormat
import java.util.Date

/**
 * today is compared against the DAY_OF_YEAR field of each start time, while dayFormat supplies the
 * day prefix and timeFormat the clock times.
 */
class EpgEntryItem(
    private val items: List<EpgEntry>,
    private val today: Int,
    private val dayFormat: SimpleDateFormat,
    private val timeFormat: SimpleDateFormat,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int): Unit {
        // index must be a valid position in items, or the list lookup throws.
        val it = items[index]
        val now = System.currentTimeMillis()
        // The range is inclusive, so an entry counts as live at both its exact start and end
        // millisecond.
        val live = now in it.startMs..it.endMs
        // The duration check avoids dividing by zero for entries with zero or negative length. For
        // example, start 0, end 3600000 and now 900000 give 0.25.
        val progress = if (live && it.endMs > it.startMs)
            (now - it.startMs).toFloat() / (it.endMs - it.startMs) else 0f
        val startCal = java.util.Calendar.getInstance().apply { timeInMillis = it.startMs }
        // This is empty when the start falls on today. Otherwise it is the formatted day with
        // trailing dots removed plus a space, so "seg." becomes "seg ".
        val startDay =
            if (startCal.get(java.util.Calendar.DAY_OF_YEAR) == today) "" else dayFormat.format(
                Date(it.startMs)
            ).trimEnd('.') + " "
        Column(
            modifier = Modifier
                .then(
                    if (live) Modifier.background(Surf.cur?.bg3?.copy(alpha = 1f) ?: Color(0xFF1B2547), RoundedCornerShape(8.dp)).padding(8.dp)
                    else Modifier.padding(horizontal = 8.dp)
                )
                .fillMaxWidth()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    it.title, fontWeight = FontWeight.SemiBold, fontSize = 15.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
                )
                if (live) Text(
                    "AO VIVO", color = Color.White, fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .background(Color(0xFFDC2626), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                )
            }
            Row(verticalAlignment = Alignment.Top) {
                val endCal = java.util.Calendar.getInstance().apply { timeInMillis = it.endMs }
                // The end day is shown only when the end falls on a different day than the start
                // and the entry lasts at least 12 hours. A 23:00–01:00 slot crosses midnight but
                // lasts 2h, so it gets no prefix.
                val endDay =
                    if (endCal.get(java.util.Calendar.DAY_OF_YEAR) == startCal.get(java.util.Calendar.DAY_OF_YEAR) ||
                        (it.endMs - it.startMs) < 12 * 3600_000L
                    ) ""
                    else dayFormat.format(Date(it.endMs)).trimEnd('.') + " "
                Text(
                    "$startDay${timeFormat.format(Date(it.startMs))} – $endDay${
                        timeFormat.format(
                            Date(it.endMs)
                        )
                    }",
                    color = textDim, fontSize = 12.sp, modifier = Modifier.weight(1f),
                )
                // toInt truncates, so a progress of 0.999 shows 99%.
                if (live) Text(
                    "${(progress * 100f).toInt()}%", color = textDim, fontSize = 12.sp,
                )
            }
            if (live) {
                Spacer(Modifier.height(4.dp))
                ProgressLine(progress)
                if (it.description.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        it.description, color = Color(0xFFB9C2DC), fontSize = 12.sp,
                        maxLines = 4, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
