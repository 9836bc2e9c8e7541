/*
 * Renders the season chip at an index. It reads the item as a Number, converts it to an Int
 * season, and labels it "Temporada N". The chip is marked selected when that season equals
 * seasonState. A click runs SeasonSelectAction on the same state.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

class SeasonChipItem(
    private val items: List<Any?>,
    private val seasonState: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An item that is not a Number throws ClassCastException. A value such as 2.7 becomes
        // season 2 through toInt.
        val n = items[index] as Number
        val s = n.toInt()
        val label = "Temporada $s"
        val selected = s == seasonState.intValue
        val onClick = remember(s) { SeasonSelectAction(s, seasonState) }
        Chip(
            label = label,
            selected = selected,
            onClick = onClick,
        )
    }
}
