/*
 * Index-based key lookup whose key function receives both the position and the stream.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

private class PosterShelfKey(private val key: (Int, Stream) -> Any?, private val items: List<Stream>) : (Int) -> Any? {
  override fun invoke(i: Int): Any? = key(i, items[i])
}
