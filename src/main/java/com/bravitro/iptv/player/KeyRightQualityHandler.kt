package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.Key_androidKt

/** Opens the quality panel on a right-direction key-down and consumes that event. */
internal class KeyRightQualityHandler(
  private val onUserActivity: Function0<*>,
  private val qualityOpenDelegate: MutableState<Boolean>
) : Function1<KeyEvent, Boolean> {
  override fun invoke(p: KeyEvent): Boolean {
    val it = p.nativeKeyEvent
    // Only DirectionRight events of type 2 pass. Every other key or event type returns false and
    // is not consumed.
    val rightDown = Key_androidKt.Key(it.keyCode) == Key.DirectionRight && Key_androidKt.getType_ZmokQxo(it) == 2
    return if (rightDown) {
      LiveOverlayKt.`ChannelBrowser$lambda$32`(qualityOpenDelegate, true)
      onUserActivity.invoke()
      true
    } else false
  }
}
