/*
 * Binds a context and stream into a no-argument action that calls toggleFavoriteWithToast.
 */
package com.bravitro.iptv.ui

import android.content.Context
import com.bravitro.iptv.data.Stream

internal class PosterShelfFavoriteToggle(private val ctx: Context, private val s: Stream) : () -> Unit {
  override fun invoke() {
    toggleFavoriteWithToast(ctx, s)
  }
}
