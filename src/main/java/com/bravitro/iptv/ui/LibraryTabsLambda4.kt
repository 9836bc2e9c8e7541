/*
 * Holds a text and a variant number. When invoked with a Composer and an Int, it passes the text
 * to tabHeader, activationTitle, activationBody or updateBody according to that number.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

class LibraryTabsLambda4(
  private val text: String,
  private val classId: Byte,
) : Function2<Any?, Any?, Any?> {
  public override fun invoke(p1: Any?, p2: Any?): Any? {
    when (this.classId.toInt()) {
      0 -> return tabHeader(this.text, p1 as Composer?, p2 as Int)
      1 -> return activationTitle(this.text, p1 as Composer?, p2 as Int)
      2 -> return activationBody(this.text, p1 as Composer?, p2 as Int)
      else -> return updateBody(this.text, p1 as Composer?, p2 as Int)
    }
  }
}
