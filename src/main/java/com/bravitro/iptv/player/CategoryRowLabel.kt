/*
 * Draws one category row's label as a composable lambda body, where the changed flags decide
 * whether to emit the text or skip the group. The label is white 15 sp text, prefixed with a lock
 * when Parental.locked reports the name as locked, and bold when cat.id equals state.categoryId.
 */
package com.bravitro.iptv.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Parental
import kotlin.math.MathKt

/** Label of a category row: a lock prefix for locked categories, bold for the current category. */
internal class CategoryRowLabel(
  private val cat: Category,
  private val state: LiveOverlayState
) : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(
    rowScope: RowScope,
    composer: Composer,
    n: Int
  ) {
    // True unless the masked flags are exactly 16: n = 16 gives false, while n = 17 or n = 0 gives
    // true.
    val skippable = (n and 0x11) != 16
    val changedBit = n and 1
    val gapComposer = composer as GapComposer
    if (gapComposer.shouldExecute(skippable, changedBit)) {
      TextKt.Text_Nvy7gAk(
        "${if (Parental.locked(cat.name)) "\ud83d\udd12 " else ""}${cat.name}",
        null,
        Color.White,
        MathKt.getSp(15),
        if (cat.id == state.categoryId) FontWeight.Bold else FontWeight.Normal,
        null, 0L, null, 0L, 2, false, 1, 0, null,
        gapComposer, 24960, 24960, 241578
      )
      // Returning here keeps skipToGroupEnd on the skip path only.
      return
    }
    gapComposer.skipToGroupEnd()
  }
}
