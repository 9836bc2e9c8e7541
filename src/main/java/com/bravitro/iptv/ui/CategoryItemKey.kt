/*
 * Turns an index into a key by passing it and items[i] to key.
 */
package com.bravitro.iptv.ui

class CategoryItemKey(private val key: (Int, Any?) -> Any, private val items: List<*>) : (Int) -> Any { override fun invoke(i: Int) = key(i, items[i]) }
