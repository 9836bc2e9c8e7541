package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Span of the item at an index, taken from the span function applied to that element. */
class ContinueTabSpan(
  private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
  private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * The index must lie within items, or get throws. The list reference is kept as given, not
   * copied.
   */
  public override fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    span(lazyGridItemSpanScope, items.get(index))
}
