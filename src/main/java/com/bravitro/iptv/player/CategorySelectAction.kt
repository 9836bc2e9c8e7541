package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Category

/** Marks the category as chosen by the user and shows its id and name. */
internal class CategorySelectAction(
  private val cat: Category,
  private val userChangedCategoryDelegate: MutableState<Boolean>,
  private val shownIdDelegate: MutableState<String?>,
  private val shownNameDelegate: MutableState<String?>
) : Function0<Unit> {
  /**
   * All three states are written together. Setting only the id would leave the previous category's
   * name shown.
   */
  override fun invoke() {
    LiveOverlayKt.`ChannelBrowser$lambda$16`(userChangedCategoryDelegate, true)
    LiveOverlayKt.`ChannelBrowser$lambda$7`(shownIdDelegate, cat.id)
    LiveOverlayKt.`ChannelBrowser$lambda$10`(shownNameDelegate, cat.name)
  }
}
