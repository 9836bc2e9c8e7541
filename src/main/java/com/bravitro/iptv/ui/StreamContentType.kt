/*
 * Passes the stream at a list index to contentType and returns its result.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

class StreamContentType(
    private val contentType: (Stream) -> Any?,
    private val items: List<Stream>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
