/*
 * Binds one stream to a stream-click callback as a no-argument handler.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

internal class PosterShelfClick(private val onClick: (Stream) -> Unit, private val s: Stream) : () -> Unit {
  override fun invoke() {
    onClick(s)
  }
}
