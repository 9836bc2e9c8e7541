/*
 * Turns a per-entry content-type function into an index lookup over the captured history list.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.HistoryEntry

private class ContinueShelfContentType(private val contentType: (HistoryEntry) -> Any?, private val items: List<HistoryEntry>) : (Int) -> Any? {
  override fun invoke(i: Int): Any? = contentType(items[i])
}
