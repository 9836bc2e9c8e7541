/*
 * Fetches a kind's categories from the Xtream API action that matches it, maps each JSON object to
 * a Category, and caches the list per kind before returning it.
 */
package com.bravitro.iptv.data

internal suspend fun loadCategories(
    kind: Kind,
    source: XtreamSource,
): List<Category> {
    val action =
        when (kind) {
            Kind.LIVE -> "get_live_categories"
            Kind.MOVIE -> "get_vod_categories"
            Kind.SERIES -> "get_series_categories"
        }
    val json = Net.getJson(source.api(action = action))
    val result =
        json.objects().map { obj ->
            Category(obj.str("category_id") ?: "", obj.str("category_name") ?: "Sem nome")
        }
    // Each call replaces this kind's cached list, even when the list is empty.
    source.cacheCats[kind] = result
    return result
}
