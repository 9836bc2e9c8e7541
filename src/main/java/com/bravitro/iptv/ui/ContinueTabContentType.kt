/*
 * Maps a grid index to the content type computed for the item at that index.
 */
package com.bravitro.iptv.ui

class ContinueTabContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  public override fun invoke(index: Int): Any? = contentType(items[index])
}
