/*
 * A key function that returns null for every item, whatever its type.
 */
package com.bravitro.iptv.ui

object ContinueTabNullKey : (Any?) -> Nothing? {
  public override fun invoke(item: Any?): Nothing? = null
}
