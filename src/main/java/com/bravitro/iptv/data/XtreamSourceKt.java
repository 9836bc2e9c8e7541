/*
 * Holds package constants: a six-hour catalog age limit and one set of field names each for live
 * streams, movies and series.
 */
package com.bravitro.iptv.data;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class XtreamSourceKt {
    // 6 horas
    static final long CATALOG_MAX_AGE_MS = 21600000L;
    static final Set<String> LIVE_KEYS = SetsKt.setOf(new String[]{"stream_id", "name", "stream_icon", "category_id", "epg_channel_id", "num"});
    static final Set<String> MOVIE_KEYS = SetsKt.setOf(new String[]{"stream_id", "name", "stream_icon", "category_id", "container_extension", "rating", "plot", "genre", "added"});
    /**
     * Series items use series_id and cover, where the live and movie sets use stream_id and
     * stream_icon.
     */
    static final Set<String> SERIES_KEYS = SetsKt.setOf(new String[]{"series_id", "name", "cover", "category_id", "plot", "rating", "backdrop_path", "genre", "last_modified"});
}
