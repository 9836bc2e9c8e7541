/*
 * Double-click action that calls toggleFavoriteWithToast for the stream, then reports user
 * activity.
 */
package com.bravitro.iptv.player

import android.content.Context
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.ui.toggleFavoriteWithToast

internal class ToggleFavoriteAction(
    private val ctx: Context,
    private val ch: Stream,
    private val onUserActivity: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        toggleFavoriteWithToast(ctx, ch)
        onUserActivity()
    }
}
