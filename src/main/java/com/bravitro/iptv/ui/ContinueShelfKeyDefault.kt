/*
 * Default key function that ignores its argument and always returns null.
 */
package com.bravitro.iptv.ui

private object ContinueShelfKeyDefault : (Any?) -> Nothing? {
  override fun invoke(o: Any?): Nothing? = null
}
