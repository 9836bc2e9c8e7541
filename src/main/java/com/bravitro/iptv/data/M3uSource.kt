/*
 * Downloads an M3U playlist once, parses it in memory into streams, categories and series episodes
 * per kind, and serves all catalog calls from those maps. Any catalog call goes through
 * ensureLoaded, which locks a mutex, resets the maps and streams the list into readPlaylist. The
 * cached variants return null until that load has finished. EPG is read lazily from the server's
 * EPG template or the playlist header, and login also tries to read a panel expiry.
 */
package com.bravitro.iptv.data

import java.io.InputStream
import java.net.URLEncoder
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import com.bravitro.iptv.data.NetKt.cleanTitle
import com.bravitro.iptv.data.NetKt.obj
import com.bravitro.iptv.data.NetKt.str

/**
 * Fonte de lista M3U (URL com {user},{pass}). Implementa [IptvSource].
 * EPG vem de DnsServer.epgUrl ou do header url-tvg da lista.
 */
class M3uSource(
    override val server: DnsServer,
    private val user: String,
    private val pass: String,
) : IptvSource {

    /**
     * Set only after the whole playlist has been read; if Net.stream throws, it stays false and
     * the next call reloads from scratch.
     */
    private var loaded = false
    private val mutex = Mutex()
    private val streams = HashMap<Kind, MutableList<Stream>>()
    private val cats = HashMap<Kind, MutableList<Category>>()
    private val seriesEpisodes = HashMap<String, MutableList<Episode>>()
    private var xmltv: Xmltv? = null
    private var headerEpgUrl: String? = null
    /**
     * Captures key="value" pairs; callers lowercase the key, so TVG-NAME and tvg-name are treated
     * alike.
     */
    private val attrRegex = Regex("([\\w-]+)=\"([^\"]*)\"")
    /**
     * Example: "Show.S02E05 Title" gives group 1 "Show", group 2 "02" and group 3 "05"; the lazy
     * prefix stops at the first season/episode marker.
     */
    private val seriesRegex = Regex("^(.*?)[\\s._-]*[Ss](\\d{1,2})[\\s._-]*[Ee](\\d{1,3})")

    /**
     * Credentials are URL-encoded before substitution, so characters such as & or / in them do not
     * change the URL structure.
     */
    private fun fill(tpl: String) = tpl
        .replace("{user}", URLEncoder.encode(user, "UTF-8"))
        .replace("{pass}", URLEncoder.encode(pass, "UTF-8"))

    private val listUrl: String get() = fill(server.url)

    /**
     * The mutex lets concurrent first calls share one parse: later callers wait, then return at
     * the loaded check.
     */
    private suspend fun ensureLoaded(): Unit = mutex.withLock {
        if (loaded) return
        // Fresh lists for every kind, so the !! lookups in readPlaylist cannot fail.
        for (k in Kind.entries) { streams[k] = mutableListOf(); cats[k] = mutableListOf() }
        seriesEpisodes.clear()
        // The key combines kind and group, so a group name used by both LIVE and MOVIE gets two
        // separate category ids.
        val catIndex = HashMap<String, String>() // "tipo|grupo" -> categoryId
        val seriesIndex = HashMap<String, Stream>()
        Net.stream(listUrl) { stream -> readPlaylist(stream, catIndex, seriesIndex) }
        loaded = true
    }

    private fun readPlaylist(
        reader: InputStream,
        catIndex: HashMap<String, String>,
        seriesIndex: HashMap<String, Stream>,
    ) {
        reader.bufferedReader().useLines { lines ->
            var attrs = HashMap<String, String>()
            // attrs and title carry over from an #EXTINF line to the next URL line. They are reset
            // after each entry, so a bare URL gets default values.
            var title = ""
            var n = 0
            for (raw in lines) {
                val line = raw.trim()
                if (line.startsWith("#EXTM3U")) {
                    val aa = HashMap<String, String>()
                    attrRegex.findAll(line).forEach { aa[it.groupValues[1].lowercase()] = it.groupValues[2] }
                    // url-tvg takes precedence over x-tvg-url.
                    headerEpgUrl = aa["url-tvg"] ?: aa["x-tvg-url"]
                } else if (line.startsWith("#EXTINF")) {
                    attrs = HashMap()
                    attrRegex.findAll(line).forEach { attrs[it.groupValues[1].lowercase()] = it.groupValues[2] }
                    // The last comma is used, so commas inside earlier quoted attribute values are
                    // skipped.
                    val comma = line.lastIndexOf(",")
                    title = if (comma != -1) line.substring(comma + 1).trim() else ""
                } else if (line.isNotEmpty() && !line.startsWith("#")) {
                    // n counts URL entries from 1. It feeds the "Canal n" fallback name, the m/e
                    // ids and the channel number.
                    n++
                    val name = attrs["tvg-name"]?.takeIf { it.isNotBlank() } ?: title.ifBlank { "Canal $n" }
                    val clean = cleanTitle(name)
                    val group = attrs["group-title"]?.takeIf { it.isNotBlank() } ?: "Sem categoria"
                    val logo = attrs["tvg-logo"]?.takeIf { it.isNotBlank() }
                    val tu = line.lowercase()
                    // Xtream cru? reconhece e roteia para o kind certo
                    val kind = when {
                        tu.contains("/series/") -> Kind.SERIES
                        tu.contains("/movie/") -> Kind.MOVIE
                        tu.endsWith(".mp4") || tu.endsWith(".mkv") || tu.endsWith(".avi") ->
                            if (seriesRegex.containsMatchIn(clean)) Kind.SERIES else Kind.MOVIE
                        else -> Kind.LIVE
                    }
                    val catKey = "$kind|$group"
                    val cid = catIndex.getOrPut(catKey) {
                        // The id comes from the index size before insertion, so categories are
                        // numbered c0, c1, … in order of first appearance.
                        val id = "c${catIndex.size}"; cats[kind]!!.add(Category(id, group)); id
                    }
                    // SERIES
                    if (kind == Kind.SERIES) {
                        val m = seriesRegex.find(clean)
                        // Falls back to the full cleaned title when there is no match or the
                        // prefix is empty; season defaults to 1.
                        val baseTitle = m?.groupValues?.get(1)?.trim()?.takeIf { it.isNotBlank() } ?: clean
                        val season = m?.groupValues?.get(2)?.toIntOrNull() ?: 1
                        // Series are grouped by category and base title, so the same show in two
                        // groups becomes two series.
                        val sKey = "$cid|$baseTitle"
                        val serie = seriesIndex.getOrPut(sKey) {
                            val s = Stream(Kind.SERIES, "s${seriesIndex.size}", baseTitle, logo, cid)
                            streams[Kind.SERIES]!!.add(s); s
                        }
                        // Without an episode number in the title, the next position in that series
                        // is used. Example: with 3 episodes stored, this one gets 4.
                        val epno = m?.groupValues?.get(3)?.toIntOrNull() ?: (seriesEpisodes[serie.id]?.size ?: 0) + 1
                        seriesEpisodes.getOrPut(serie.id) { mutableListOf() }.add(Episode("e$n", season, epno, clean, logo, directUrl = line))
                    } else {
                        // MOVIE/LIVE: guarda URLs diretas
                        val s = Stream(kind, "m$n", clean, logo, cid, attrs["tvg-id"]?.takeIf {it.isNotBlank()},
                                directUrl = line, number = n)
                        streams[kind]!!.add(s)
                    }
                    attrs = HashMap(); title = ""
                }
            }
        }
    }

    /**
     * A playlist entry has exactly one direct URL, so there is no alternative to prefer.
     */
    override fun preferUrl(url: String) {}
    override fun playUrls(stream: Stream) = stream.directUrl?.let { listOf(it) } ?: emptyList()
    override fun episodeUrls(stream: Stream, ep: Episode) = ep.directUrl?.let { listOf(it) } ?: emptyList()

    /**
     * Null signals "not loaded yet" to callers, as distinct from an empty category list.
     */
    override fun cachedCategories(kind: Kind): List<Category>? = if (loaded) (cats[kind] ?: emptyList()) else null
    override fun cachedStreams(kind: Kind, categoryId: String?): List<Stream>? =
        if (loaded) { val l = streams[kind] ?: emptyList(); if (categoryId != null) l.filter { it.categoryId == categoryId } else l } else null

    override suspend fun categories(kind: Kind): List<Category> { ensureLoaded(); return cats[kind] ?: emptyList() }
    override suspend fun streams(kind: Kind, categoryId: String?): List<Stream> {
        ensureLoaded()
        val l = streams[kind] ?: emptyList()
        return if (categoryId != null) l.filter { it.categoryId == categoryId } else l
    }
    override suspend fun searchCatalog(kind: Kind) = streams(kind, null)
    override fun prefetchCatalogs() {}

    override suspend fun epg(stream: Stream): List<EpgEntry> {
        val sid = stream.epgId ?: return emptyList()
        // EPG do painel (server.epgUrl com {user},{pass}) OU url-tvg do header
        val url = server.epgUrl?.let { fill(it) } ?: headerEpgUrl ?: return emptyList()
        // The Xmltv instance is created once and reused for every channel's lookup.
        val x = xmltv ?: Xmltv(url).also { xmltv = it }
        return x.forChannel(sid)
    }
    override suspend fun dayEpg(stream: Stream): List<EpgEntry> = epg(stream)
    override suspend fun details(stream: Stream): VodDetails? = null

    override suspend fun episodes(stream: Stream): Map<Int, List<Episode>> {
        ensureLoaded()
        // Sorted by season, then episode number, before grouping; toSortedMap orders the season
        // keys ascending.
        val eps = seriesEpisodes[stream.id].orEmpty().sortedWith(compareBy({ it.season }, { it.number }))
        return eps.groupBy { it.season }.toSortedMap()
    }

    override suspend fun login(): AccountInfo {
        ensureLoaded()
        // Entries of every kind count toward the total, so a list with only VOD still logs in.
        val total = streams.values.sumOf { it.size }
        if (total <= 0) throw IllegalStateException("Lista vazia ou inválida")
        return AccountInfo(user.ifBlank { "M3U" }, "Active", panelExpiry())
    }

    /**
     * Lê a data de validade a partir da URL get.php (painel Xtream com credenciais nos
     * query params). Faz uma chamada ao player_api.php com timeout curto — null se a URL
     * não tiver credenciais (M3U pura) ou o servidor não responder.
     */
    private suspend fun panelExpiry(): Long? = runCatching {
        // Only get.php URLs that carry username and password query parameters are probed; a plain
        // M3U returns null here.
        val u = listUrl.toHttpUrlOrNull() ?: return@runCatching null
        if (!u.encodedPath.endsWith("/get.php")) return@runCatching null
        val user = u.queryParameter("username") ?: return@runCatching null
        val pass = u.queryParameter("password") ?: return@runCatching null
        val apiUrl = u.newBuilder()
            .encodedPath(u.encodedPath.removeSuffix("get.php") + "player_api.php")
            .apply { encodedQuery(null); addQueryParameter("username", user); addQueryParameter("password", pass) }
            .build().toString()
        // Returns null after 6 seconds; runCatching also turns network or JSON errors into null,
        // so login never fails on this probe.
        withTimeoutOrNull(6_000) {
            val root = Net.getJson(apiUrl, Net.probeClient).asJsonObject
            val info = obj(root, "user_info")
            // exp_date is in seconds and is converted to milliseconds. Example: "86400" gives
            // 86400000, while zero or non-numeric values give null.
            info?.let { str(it, "exp_date") }?.toLongOrNull()?.takeIf { it > 0 }?.times(1000)
        }
    }.getOrNull()
}
