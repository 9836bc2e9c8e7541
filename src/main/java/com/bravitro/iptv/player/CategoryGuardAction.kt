package com.bravitro.iptv.player

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.ui.ParentalGate

/** Passes a switch to a category other than the shown one through the parental gate. */
internal class CategoryGuardAction(
  private val cat: Category,
  private val gate: ParentalGate,
  private val shownIdDelegate: MutableState<String?>,
  private val userChangedCategoryDelegate: MutableState<Boolean>,
  private val shownNameDelegate: MutableState<String?>
) : Function0<Unit> {
  override fun invoke() {
    // Tapping the category already shown does nothing, and the gate is not asked. Only a different
    // id reaches the gate, which decides whether CategorySelectAction runs.
    if (cat.id != LiveOverlayKt.`ChannelBrowser$lambda$6`(shownIdDelegate)) {
      gate.guard(cat.name, CategorySelectAction(cat, userChangedCategoryDelegate, shownIdDelegate, shownNameDelegate))
    }
  }
}
