package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Stream

class StreamItem(
    private val items: List<Stream>,
    private val openDetail: (Stream) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        val `$dirty` =
            p4 or if ((p4 and 6) == 0) (if (p3.changed(p1)) 4 else 2) or p4 else p4
        val `$dirty1` =
            `$dirty` or if ((`$dirty` and 0x30) == 0) (if (p3.changed(p2)) 0x20 else 0x10) else 0x0
        // Skip recomposition when neither the item scope nor the index changed.
        if (p3.shouldExecute((`$dirty1` and 0x93) != 0x92, `$dirty1` and 0x1)) {
            val s = items[p2]
            p3.startReplaceGroup(-1753924362)
            // The fixed 112 dp width also sets the poster height through its 2:3 ratio.
            val modifier = Modifier.width(112.dp)
            // Derived from the stream and passed as keyId, so FocusBox can tell this card apart
            // from the others.
            val focusKey = streamFocusKey(s)
            // A new OpenStreamAction is built only when openDetail or the stream instance changes.
            // Otherwise the cached one is reused.
            val actionChanged = p3.changed(openDetail) or p3.changedInstance(s)
            var onClick = p3.rememberedValue()
            if (actionChanged || onClick == Composer.Empty) {
                onClick = OpenStreamAction(openDetail, s)
                p3.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            FocusBox(
                onClick = onClick as () -> Unit,
                modifier = modifier,
                focusScale = 1.08f,
                focusKey = focusKey,
                content = rememberComposableLambda(
                    1640436649,
                    SimilarPosterContent(s),
                    p3
                ),
                composer = p3,
                changed = 0x30006030,
                changed1 = 0xec
            )
            // This must match the startReplaceGroup above before the early return.
            p3.endReplaceGroup()
            return
        } else p3.skipToGroupEnd()
    }
}
