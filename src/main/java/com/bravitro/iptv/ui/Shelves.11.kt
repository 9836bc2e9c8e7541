package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.XtreamSource
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Loads the featured streams for a kind: it picks the first non-adult category,
// keeps streams that have an image, and enriches them.
suspend fun loadFeatured(kind: Kind, i: Int = 6): List<Stream> {
    val src = Session.source ?: return emptyList()
    val cats = src.categories(kind)
    Parental.register(src, kind, cats)
    val cat = cats.firstOrNull { !Parental.isAdult(it.name) } ?: return emptyList()
    val all = src.streams(kind, cat.id)
    // Filtering before take keeps up to i streams with images, skipping imageless ones; fewer come
    // back if the category has fewer.
    val base = all.filter { !it.image.isNullOrBlank() }.take(i)
    return when {
        // Movies from other source types fall through unenriched.
        kind == Kind.MOVIE && src is XtreamSource -> coroutineScope {
            // awaitAll keeps base's order; one failed enrichment cancels the rest and throws.
            base.map { s -> async { enrichMovie(src, s) } }.awaitAll()
        }
        kind == Kind.SERIES -> coroutineScope {
            base.map { s -> async { enrichSeries(s, src) } }.awaitAll()
        }
        else -> base
    }
}
