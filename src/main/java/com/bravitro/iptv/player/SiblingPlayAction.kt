package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Stream

/** Closes the quality panel, plays the chosen stream unless it is the first one, and reports user activity. */
internal class SiblingPlayAction(
  private val index: Int,
  private val ch: Stream,
  private val onUserActivity: Function0<*>,
  private val qualityOpenDelegate: MutableState<Boolean>
) : Function0<Unit> {
  override fun invoke() {
    LiveOverlayKt.`ChannelBrowser$lambda$32`(qualityOpenDelegate, false)
    // For index 0 the panel still closes and activity is still reported, but playSibling is not
    // called.
    if (index > 0) LiveTv.playSibling(ch)
    onUserActivity.invoke()
  }
}
