/*
 * Click-free focus callback that stores its stream as the currently focused one in shared Compose
 * state.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Stream

internal class ChannelListFocusAction(
    private val stream: Stream,
    private val focused: MutableState<Stream?>,
) : () -> Unit {
    override fun invoke() {
        focused.value = stream
    }
}
