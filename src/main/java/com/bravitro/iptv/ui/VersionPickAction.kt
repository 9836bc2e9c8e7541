/*
 * Click handler that passes the stream it was created with to onPick.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

internal class VersionPickAction(
    private val onPick: (Stream) -> Unit,
    private val s: Stream,
) : () -> Unit {

    override fun invoke() {
        onPick(s)
    }
}
