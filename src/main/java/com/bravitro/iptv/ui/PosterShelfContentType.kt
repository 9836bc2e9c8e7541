/*
 * Gives every poster the same null content type; indexing still throws out of range.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

private class PosterShelfContentType(private val items: List<Stream>) : (Int) -> Any? {
  override fun invoke(i: Int): Nothing? {
    items[i]
    return null
  }
}
