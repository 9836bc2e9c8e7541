/*
 * Turns a per-entry key function into an index lookup over the captured history list, for
 * lazy-list item keys.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.HistoryEntry

private class ContinueShelfKey(
  private val key: (HistoryEntry) -> Any?, private val items: List<HistoryEntry>
) : (Int) -> Any? {
  override fun invoke(i: Int): Any? = key(items[i])
}
