/*
 * Click action that hands the list and index to onPick, together with the category shown at click
 * time.
 */
package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Stream

internal class ChannelPickAction(
    private val onPick: (list: List<Stream>, index: Int, contextCategoryId: String?, contextCategoryName: String?) -> Unit,
    private val list: List<Stream>,
    private val index: Int,
    private val shownIdState: MutableState<String?>,
    private val shownNameState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The states are read here, not at construction, so a later category change is carried
        // along.
        onPick(list, index, shownIdState.value, shownNameState.value)
    }
}
