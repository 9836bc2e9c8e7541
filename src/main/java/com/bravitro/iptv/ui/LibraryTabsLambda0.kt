/*
 * Stores the arguments of one of two composable calls and replays them when invoked with a
 * Composer and an Int. The constructor that was used sets classId and fills the shared fields,
 * whose names don't match what they hold. Variant 0 keeps the title, group, context, flag,
 * modifier and colour for tabsContent. Variant 1 keeps the flag, the callbacks, the modifier and a
 * three-argument function for liveOverlay. invoke casts each field back to the type its variant
 * stored.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.bravitro.iptv.player.liveOverlay
import kotlin.coroutines.Continuation

class LibraryTabsLambda0 : Function2<Any?, Any?, Any?> {
  /** Which lambda this instance runs: 0 the library tab one, 1 the live overlay one. */
  private val classId: Byte

  private  val firstArg: Any?

  private  val force: Any?

  private  val selected: Any?

  private  val focusManager: Boolean

  private  val onEnterBrowsing: Modifier

  /**
   * Holds a Color in variant 0 and the Function3 in variant 1.
   */
  private final val playerHost: Any?

  private val raw: Int

  private val defaultMask: Int

  constructor(
    title: String,
    group: String,
    ctx: String,
    all: Boolean,
    mainLeftFocus: Modifier,
    color: Color,
    changed: Int,
    defaultMask: Int,
  ) {
    this.classId = 0
    this.firstArg = title
    this.force = group
    this.selected = ctx
    this.focusManager = all
    this.onEnterBrowsing = mainLeftFocus
    this.playerHost = color
    this.raw = changed
    this.defaultMask = defaultMask
  }

  constructor(
    topBlockKey: Boolean,
    onBlocked: Function0<Unit>,
    content: Function0<Unit>,
    modifier: Modifier,
    raw: Function0<Unit>,
    onForceTab: Function3<PaddingValues, Continuation<Unit>, Modifier, Unit>,
    changed: Int,
    defaultMask: Int,
  ) {
    this.classId = 1
    this.focusManager = topBlockKey
    this.firstArg = onBlocked
    this.force = content
    this.onEnterBrowsing = modifier
    this.selected = raw
    this.playerHost = onForceTab
    this.raw = changed
    this.defaultMask = defaultMask
  }

  override fun invoke(p1: Any?, p2: Any?): Any? {
    // Any classId other than 0 takes the liveOverlay path. The two constructors only ever set it
    // to 0 or 1.
    when (this.classId.toInt()) {
      0 -> {
        val title = this.firstArg as String
        val raw = this.playerHost as Color
        // The second argument is cast to a non-null Int, so a null or non-Int value throws here.
        return tabsContent(title, this.force as String?, this.selected as String?, this.focusManager, this.onEnterBrowsing, raw, this.raw, this.defaultMask, p1 as Composer?, p2 as Int)
      }
      else -> {
        return liveOverlay(this.focusManager, this.firstArg as Function0<Unit>, this.force as Function0<Unit>?, this.onEnterBrowsing, this.selected as Function0<Unit>, this.playerHost as Function3<PaddingValues, Continuation<Unit>, Modifier, Unit>, this.raw, this.defaultMask, p1 as Composer?, p2 as Int)
      }
    }
  }
}
