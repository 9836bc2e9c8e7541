/*
 * Composes one channel row by handing ChannelLine the stream, a display number and a first-row
 * flag, or skips the group when the flags allow it.
 */
package com.bravitro.iptv.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import com.bravitro.iptv.data.Stream

/** Row content of a channel: its own number when positive, else its position in the list. */
internal class ChannelRowContent(
  private val ch: Stream,
  private val index: Int
) : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(
    scope: RowScope,
    composer: Composer,
    changed: Int
  ) {
    var flags = changed
    // Scope bits of zero mean unknown, so the composer is asked: 4 if the scope changed, 2 if not.
    if (flags and 6 == 0) flags = flags or (if ((composer as GapComposer).changed(scope)) 4 else 2)
    val skippable = (flags and 0x13) != 18
    val changedBit = flags and 1
    val gapComposer = composer as GapComposer
    if (gapComposer.shouldExecute(skippable, changedBit)) {
      val stream = ch
      // Channel number 12 shows as 12, while a null or non-positive number at index 4 shows as 5.
      val existing = stream.number?.takeIf { it > 0 } ?: (index + 1)
      LiveOverlayKt.ChannelLine(scope, stream, existing, index == 0,
          gapComposer, flags and 14 or (Stream.`$stable` shl 3))
      return
    }
    gapComposer.skipToGroupEnd()
  }
}
