/*
 * Maps a grid index to the key computed for the item there.
 */
package com.bravitro.iptv.ui

class ContinueTabKey(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? = key(items.get(index))
}
