/*
 * Click handler that calls openDetail with the stream it was created with.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

internal class OpenStreamAction(
    private val openDetail: (Stream) -> Unit,
    private val s: Stream,
) : () -> Unit {

    override fun invoke() {
        openDetail(s)
    }
}
