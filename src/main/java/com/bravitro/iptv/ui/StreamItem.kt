/*
 * Renders the stream card at an index of a lazy list. The card is a 112 dp FocusBox that scales to
 * 1.08 when focused and carries a key from streamFocusKey. It draws SimilarPosterContent with the
 * focus flag that FocusBox supplies. A click opens the stream's detail through OpenStreamAction.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Stream

class StreamItem(
    private val items: List<Stream>,
    private val openDetail: (Stream) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val s = items[index]
        val modifier = Modifier.width(112.dp)
        // Derived from the stream and passed as focusKey, so FocusBox can tell this card apart
        // from the others.
        val focusKey = streamFocusKey(s)
        // The action is kept across recompositions and is rebuilt only when openDetail or the
        // stream changes.
        val onClick = remember(openDetail, s) { OpenStreamAction(openDetail, s) }
        FocusBox(
            onClick = onClick,
            modifier = modifier,
            focusScale = 1.08f,
            focusKey = focusKey,
            content = { SimilarPosterContent(s)(it) },
        )
    }
}
