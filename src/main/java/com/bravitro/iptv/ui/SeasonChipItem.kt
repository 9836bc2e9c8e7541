package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState

class SeasonChipItem(
    private val items: List<Any?>,
    private val seasonState: MutableIntState,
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
            // Each item must be a Number, or this cast throws. A value such as 2.0 is truncated to
            // season 2, and the label reads "Temporada 2".
            val n = items[p2] as Number
            val s = n.toInt()
            p3.startReplaceGroup(-789678934)
            val label = "Temporada $s"
            // The chip is highlighted only when its number equals the season held in seasonState.
            val selected = s == seasonState.intValue
            val seasonChanged = p3.changed(s)
            // The cached action is rebuilt only when the season number changes, so the chip keeps
            // the same onClick across recompositions.
            var onClick = p3.rememberedValue()
            if (seasonChanged || onClick == Composer.Empty) {
                onClick = SeasonSelectAction(s, seasonState)
                p3.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            Chip(
                label = label,
                selected = selected,
                onClick = onClick as () -> Unit,
                composer = p3,
                changed = 0x0
            )
            // This closes the group opened above and must run before returning.
            p3.endReplaceGroup()
            return
        } else p3.skipToGroupEnd()
    }
}
