package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Opens the quality panel on a right-direction key-down and consumes that event. */
internal class KeyRightQualityHandler(
  private val onUserActivity: Function0<*>,
  private val qualityOpenDelegate: MutableState<Boolean>
) : Function1<KeyEvent, Boolean> {
  override fun invoke(p: KeyEvent): Boolean {
    // Only DirectionRight key-downs pass. Every other key or event type returns false and is not
    // consumed.
    val rightDown = p.key == Key.DirectionRight && p.type == KeyEventType.KeyDown
    return if (rightDown) {
      qualityOpenDelegate.value = true
      onUserActivity.invoke()
      true
    } else false
  }
}
