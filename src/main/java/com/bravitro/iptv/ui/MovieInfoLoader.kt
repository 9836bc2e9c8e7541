/*
 * Loads movie info for a stream through XtreamSource.movieInfo; src must be an XtreamSource, or
 * the cast in invoke throws ClassCastException.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.IptvSource
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.XtreamSource

internal class MovieInfoLoader(val src: IptvSource, val stream: Stream) {
    suspend operator fun invoke() = (src as XtreamSource).movieInfo(stream)
}
