/*
 * Draws one row of the versions list: a focusable, clickable box with the stream's version label
 * above its full raw name. Clicking passes that stream to the pick callback. Only the row at index
 * zero is bound to the shared focus requester, so requesting focus on it lands on the first
 * version.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.versionLabel

internal class VersionsDialogItem(
    private val items: List<Stream>,
    private val onPick: (Stream) -> Unit,
    private val first: FocusRequester
) {
    @Composable
    fun LazyItemScope.item(index: Int) {
        val stream = items[index]
        // The click lambda is remembered by callback and stream, so recomposition reuses the same
        // instance unless either of them changes.
        val onClick = remember(onPick, stream) { VersionPickAction(onPick, stream) }
        // Only the first version receives the initial focus.
        FocusBox(
            onClick,
            (if (index == 0) Modifier.focusRequester(first) else Modifier).fillMaxWidth(),
            focusScale = 1.02f
        ) { _ ->
            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), horizontalAlignment = Alignment.Start) {
                Text(versionLabel(stream.name), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // The raw name is dimmed and kept to one line, ending in an ellipsis when it is
                // too long.
                Text(stream.name, fontSize = 13.sp, color = textDim, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
