package com.bravitro.iptv.data

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The home row of top anime — Dragon Ball, Naruto / Boruto and Pokémon, in interleaved order, each poster-ready &
 * parental-filtered. Source-agnostic: it builds the grouping on top of [IptvSource.searchCatalog] rather than a
 * source-specific endpoint.
 *
 * [rememberPicks] re-fetches up to 12 times, 20 s apart, until a build comes back non-empty or a cached one appears.
 */
object AnimePicks {

    /** Cache of the last non-empty, complete build. Weakly tied to the [IptvSource] instance it was built from — a new
     *  source is a different [Session.source] instance, so stale picks can't linger into it, and the cache doesn't keep
     *  the old source in memory. */
    @Volatile private var cache: Pair<WeakReference<IptvSource>, List<Stream>>? = null

    /**
     * List order sets the interleave order: Dragon Ball, then Naruto / Boruto, then Pokémon.
     */
    private val FRANCHISES = listOf(
        Regex("dragon\\s*ball", RegexOption.IGNORE_CASE),
        Regex("naruto|boruto", RegexOption.IGNORE_CASE),
        Regex("pok[eé]mon", RegexOption.IGNORE_CASE),
    )

    /** The last complete build for [source] — or an empty list if nothing has been built for it yet (or [source] is
     *  null). Used to seed [rememberPicks]. */
    fun cached(source: IptvSource?): List<Stream> =
        cache?.takeIf { source != null && it.first.get() === source }?.second ?: emptyList()

    /** A parental-filtered, interleaved picks list (up to 8 per franchise). Cached (weakly keyed to the source it was
     *  built from) only once it's non-empty AND complete — both per-kind `searchCatalog` calls succeeded and none came
     *  back empty — so a transient miss isn't frozen into the cache. */
    suspend fun get(): List<Stream> {
        // Read the source once: every cache lookup and write below uses this value, not the live `Session.source`.
        val source = Session.source ?: return emptyList()
        // Identity check: a cleared WeakReference yields null, which never matches a live source,
        // so it falls through to a rebuild.
        cache?.takeIf { it.first.get() === source }?.let { return it.second }
        // One call per Kind, fanned out in parallel inside coroutineScope so the children are cancelled with the caller.
        val (fetchComplete, all) = coroutineScope {
            // Series results come first in `all`, ahead of movies.
            val results = listOf(Kind.SERIES, Kind.MOVIE).map { kind ->
                async { runCatching { source.searchCatalog(kind) }.getOrNull() }    // null = source miss/failure (don't cache)
            }.map { d -> d.await() }
            // Complete only if every call succeeded AND returned a non-empty list; otherwise the build below isn't cached.
            results.all { it != null && it.isNotEmpty() } to results.flatMap { it.orEmpty() }
        }
        // Per-franchise grouping is pure CPU over the (potentially large) catalogue — keep it off the main thread.
        val out = withContext(Dispatchers.Default) {
            // Missing or non-numeric ratings sort as 0.0; on equal rating series precede movies;
            // the 8-cap applies after de-duplication.
            val perGroup = FRANCHISES.map { re ->
                Parental.filterReady(all.filter { re.containsMatchIn(it.name) && !it.image.isNullOrBlank() })
                    .distinctBy { versionBaseName(it.name) }
                    .sortedWith(compareByDescending<Stream> { it.rating?.toDoubleOrNull() ?: 0.0 }.thenBy { if (it.kind == Kind.SERIES) 0 else 1 })
                    .take(8)
            }
            // Interleave: the i-th pick of each franchise in turn.
            val maxLen = perGroup.maxOfOrNull { it.size } ?: 0
            // Sizes 3, 1, 2 give A0, B0, C0, A1, C1, A2; shorter groups simply drop out of later
            // rounds.
            buildList { repeat(maxLen) { i -> perGroup.forEach { g -> g.getOrNull(i)?.let(::add) } } }
        }
        // Cache only a usable AND complete build.
        if (out.isNotEmpty() && fetchComplete) cache = WeakReference(source) to out
        // A partial build is still returned for display, but since it isn't cached, rememberPicks
        // keeps retrying.
        return out
    }

    /** The built (or cached) picks for the current source, seeded from [cached] and keyed on the source. Returns a
     *  cached build as soon as one exists; otherwise calls [get] and shows any non-empty result, retrying every 20 s
     *  up to 12 times. */
    @Composable
    fun rememberPicks(): List<Stream> {
        val source = Session.source                             // keys the fetch + identity guard
        val seed = cached(source)                               // initial value only
        // Keyed on source, so a new source restarts the loop with its own seed.
        return produceState(seed, source) {
            repeat(12) {                                        // up to ~4 min
                // Only a complete build is cached, so this exit happens once a complete fetch
                // lands; partial results keep the loop going.
                if (cached(source).isNotEmpty()) { value = cached(source); return@produceState }   // identity-checked; instant warm return
                val fresh = runCatching { get() }.getOrDefault(emptyList())   // caches itself when complete
                if (fresh.isNotEmpty()) value = fresh           // a useful batch this tick → show it
                // 12 ticks × 20 s = 240 s; afterwards the last shown value stays.
                delay(20_000)                                   // not ready / empty / partial → re-fetch
            }
        }.value
    }

}
