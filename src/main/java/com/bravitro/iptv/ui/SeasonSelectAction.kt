/*
 * Sets the shared season state to the captured season number when invoked.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableIntState

// 'select season'
internal class SeasonSelectAction(
    private val season: Int,
    private val seasonState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        seasonState.intValue = season
    }

}
