package com.bravitro.iptv.ui

/**
 * Key function that returns null for every argument.
 */
object ContinueTabNullKey : (Any?) -> Nothing? {
  public override fun invoke(p1: Any?): Nothing? = null
}
