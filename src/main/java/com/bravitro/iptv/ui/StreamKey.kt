/*
 * Turns a list index into the key function's result for the stream at that index.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

class StreamKey(
    private val key: (Stream) -> Any?,
    private val items: List<Stream>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
