/*
 * Talks to a panel's player_api.php on behalf of one account: it logs in, lists categories and
 * streams, builds playback URLs, and fetches movie, series and EPG details. Most reads go through
 * shared(), which merges identical in-flight requests, holds one of three gate permits and retries
 * IOExceptions, while limited() only takes a permit. Results stay in memory maps (categories,
 * per-category stream lists, full catalogs, series info). Full catalogs are also saved as trimmed
 * JSON files on disk, reused on later loads and refreshed in the background once older than
 * CATALOG_MAX_AGE_MS. prefetchCatalogs() warms categories and search catalogs once per instance,
 * and preferUrl() reorders servers for later playback URLs.
 */
package com.bravitro.iptv.data

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import com.bravitro.iptv.data.ModelsKt.realRating
import com.bravitro.iptv.data.XtreamSourceKt.CATALOG_MAX_AGE_MS
import com.bravitro.iptv.data.XtreamSourceKt.LIVE_KEYS
import com.bravitro.iptv.data.XtreamSourceKt.MOVIE_KEYS
import com.bravitro.iptv.data.XtreamSourceKt.SERIES_KEYS

/** Source backed by an Xtream-Codes API. */
class XtreamSource(
    override val server: DnsServer,
    private val user: String,
    private val pass: String,
    private val backups: List<DnsServer> = emptyList(), // backup servers, listed after `server`
) : IptvSource {

    /**
     * Credentials are URL-encoded once here and reused in every query string and media path; the
     * raw user and pass are kept for the catalog file hash and the login name fallback.
     */
    private val encodedUser = URLEncoder.encode(user, "UTF-8")
    private val encodedPass = URLEncoder.encode(pass, "UTF-8")
    /**
     * Category lists per kind, written only by categories() and never evicted inside this class.
     */
    internal val cacheCats = ConcurrentHashMap<Kind, List<Category>>()
    /**
     * Stream lists keyed "KIND:categoryId" or "KIND:__all__", created with a capacity argument of
     * 40; read by streams(), cachedStreams() and searchCatalog().
     */
    private val cacheStreams = LruLists(40)
    /**
     * Written by preferUrl() and read by bases(); volatile so a value set on one thread is seen by
     * URL builders on others.
     */
    @Volatile private var preferredBase: String? = null   // server that actually serves the media
    /**
     * Every request made through shared() or limited() waits for one of these three permits.
     */
    private val gate = Semaphore(3)                       // cap concurrent requests
    /**
     * SupervisorJob keeps one failing background refresh or shared request from cancelling the
     * others; the IO dispatcher suits the blocking network and file work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Requisições idênticas em andamento compartilham o mesmo Deferred.
    private val inflight = ConcurrentHashMap<String, Deferred<Any?>>()
    /**
     * Checked first by searchCatalog() and cachedStreams(); filled by loadCatalog/downloadCatalog
     * or by promoting the cached __all__ list.
     */
    private val catalogs = ConcurrentHashMap<Kind, List<Stream>>()  // catálogo completo por kind (memória)
    /**
     * Set before the background pass launches, so a second call made while the first pass runs
     * returns at once.
     */
    @Volatile private var prefetchStarted = false
    /**
     * Never evicted; one entry is added for each series whose details or episodes are opened.
     */
    private val seriesRoots = ConcurrentHashMap<String, JsonObject>()   // get_series_info em cache

    /**
     * categories() derives the category action from these strings by text replacement, so changing
     * them changes that derivation too.
     */
    private fun actionFor(kind: Kind): String = when (kind) {
        Kind.LIVE -> "get_live_streams"
        Kind.MOVIE -> "get_vod_streams"
        Kind.SERIES -> "get_series"
    }
    /**
     * With no action this is the account-info request used by login(). extra must already start
     * with '&' and be encoded, e.g. "&vod_id=12".
     */
    internal fun api(base: String = server.url, action: String? = null, extra: String = "") =
        "$base/player_api.php?username=$encodedUser&password=$encodedPass" +
            (action?.let { "&action=$it" } ?: "") + extra

    /** Decodes base64 epg text; falls back to the raw text when decoding fails. */
    private fun decodeBase64(s: String?): String {
        // Null or blank input gives an empty string.
        if (s.isNullOrBlank()) return ""
        // Any decode error, such as invalid base64, returns the input unchanged; decoded bytes
        // become a String in the platform default charset.
        return try { String(Base64.decode(s, Base64.DEFAULT)) } catch (e: Throwable) { s }
    }

    // Servers in order of preference (DNS host first, then backups), deduped.
    private fun serverUrls(): List<String> =
        (listOf(server) + backups).map { it.url }.distinct()

    // For building stream/playlist URLs: prefer whichever server actually worked.
    private fun bases(): List<String> {
        val all = serverUrls().distinct()
        // Only a preferred base that is still configured moves to the front, e.g. servers [A, B,
        // C] with preferred B give [B, A, C]; an unknown preference leaves the configured order.
        preferredBase?.let { p -> if (p in all) return listOf(p) + all.filter { it != p } }
        return all
    }

    // ---- Catálogo persistente ----

    private fun sha1(s: String): String =
        MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Null when Storage.cacheDir is null, and downloadCatalog then works in memory only. The name
     * hashes user, pass and kind, so each account and kind gets its own file.
     */
    private fun catalogFile(kind: Kind): File? =
        Storage.cacheDir?.let { File(File(it, "catalog").apply { mkdirs() },
            sha1("$user|$pass|$kind") + ".v3.json") }

    /**
     * The field set stored on disk and read back: the kind's API keys minus plot and genre, which
     * writeCompact never writes.
     */
    internal fun catalogKeys(kind: Kind): Set<String> = keysFor(kind) - "plot" - "genre"

    /**
     * Limpa sobras do cache de catálogos: .tmp/.new de downloads interrompidos (após 1h sem
     * mexer), catálogos .v3.json com mais de 3 dias e qualquer outro arquivo que não seja
     * o catálogo atual desta conta.
     */
    private fun cleanCatalogFiles() = runCatching {
        // No cache dir means nothing to clean; runCatching swallows any IO or security error, so
        // cleanup never stops the prefetch pass.
        val dir = Storage.cacheDir?.let { File(it, "catalog") } ?: return@runCatching
        // Names of this account's catalog files, one per kind.
        val current = Kind.entries.mapNotNull { catalogFile(it)?.name }.toSet()
        // Three days, at 86,400,000 ms per day.
        val cutoff = System.currentTimeMillis() - 3 * 86_400_000L
        dir.listFiles()?.forEach { f ->
            val stale = when {
                // Checked first, so this account's catalogs are kept whatever their age; their
                // freshness is handled by loadCatalog.
                f.name in current -> false
                // Sobras de download: só apaga depois de 1h sem mexer.
                (f.name.endsWith(".tmp") || f.name.endsWith(".new")) ->
                    f.lastModified() <= System.currentTimeMillis() - 3_600_000L
                // Catalogs of other accounts survive here until they are more than 3 days old;
                // only files matching none of the suffixes fall to the else branch.
                f.name.endsWith(".v3.json") -> f.lastModified() < cutoff
                else -> true
            }
            // The delete result is ignored; a file that can't be removed is tried again the next
            // time cleanup runs.
            if (stale) f.delete()
        }
    }

    private suspend fun loadCatalog(kind: Kind): List<Stream> {
        val file = catalogFile(kind)
        if (file != null && file.exists()) {
            // A missing, unreadable or empty file falls through to a fresh download; parse errors
            // are swallowed here.
            runCatching { parseCatalogFile(kind, file) }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { list ->
                catalogs[kind] = list
                // The stale list is still returned immediately, and the background refresh replaces
                // it when it finishes.
                if (System.currentTimeMillis() - file.lastModified() > CATALOG_MAX_AGE_MS) {   // >6h: atualiza em 2º plano
                    // Fire-and-forget: failures are dropped and the in-memory list stays as it is.
                    scope.launch { runCatching { downloadCatalog(kind, file) } }
                }
                return list
            }
        }
        // Reached when there is no cache dir or the file is missing or unusable; errors here reach
        // the caller.
        return downloadCatalog(kind, file)
    }

    private suspend fun downloadCatalog(kind: Kind, file: File?): List<Stream> {
        // Without a cache dir the whole list is fetched in one streamed call and kept in memory
        // only.
        if (file == null) return fetchStreams(kind, null).also { catalogs[kind] = it }
        // The raw response lands in a .tmp sibling, which the finally block removes whether
        // parsing succeeds or fails.
        val tmp = File(file.path + ".tmp")
        try {
            Net.download(api(action = actionFor(kind)), tmp)
            val list = parseCatalogFile(kind, tmp)   // streaming-parse do arquivo direto
            // An empty result is still cached and returned, but the file on disk is left as it
            // was.
            if (list.isNotEmpty()) {
                val staging = File(file.path + ".new")
                // Grava a nova versão à parte e só depois troca: se a escrita falhar,
                // o catálogo anterior fica intacto.
                runCatching { writeCompact(kind, list, staging) }.onSuccess {
                    file.delete(); staging.renameTo(file)   // timestamp = data do download (usado na revalidação)
                }.onFailure { staging.delete() }
            }
            // Memory is updated even when the disk write failed, so this session still uses the
            // new list.
            catalogs[kind] = list
            return list
        } finally {
            tmp.delete()
        }
    }

    // Streaming-parse de um catálogo em disco: só os campos de catalogKeys chegam ao mapper.
    private suspend fun parseCatalogFile(kind: Kind, file: File): List<Stream> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because the file is read synchronously; the parsing itself is
        // in parseCatalogFileContents.
        parseCatalogFileContents(file, this@XtreamSource, kind)
    }

    // Grava o catálogo recortado: só campos não vazios de cada stream.
    private fun writeCompact(kind: Kind, list: List<Stream>, out: File) {
        // use() closes and so flushes the writer; an exception thrown inside reaches the caller,
        // which deletes the staging file.
        JsonWriter(out.bufferedWriter(Charsets.UTF_8)).use { w ->
            w.beginArray()
            for (it in list) {
                w.beginObject()
                // Keys use the API's own names, the same ones mapperFor reads, so the trimmed file
                // has the shape of a server response.
                when (kind) {
                    Kind.LIVE -> {
                        w.k("stream_id", it.id); w.k("name", it.name); w.k("stream_icon", it.image)
                        // num is written as a string like every other value, since k() only
                        // accepts strings.
                        w.k("category_id", it.categoryId); w.k("epg_channel_id", it.epgId); w.k("num", it.number.toString())
                    }
                    Kind.MOVIE -> {
                        w.k("stream_id", it.id); w.k("name", it.name); w.k("stream_icon", it.image)
                        w.k("category_id", it.categoryId); w.k("container_extension", it.ext); w.k("rating", it.rating)
                        // added of 0 means unknown (mapperFor's default) and is left out, so it
                        // reads back as 0.
                        if (it.added > 0L) w.k("added", it.added.toString())
                    }
                    Kind.SERIES -> {
                        w.k("series_id", it.id); w.k("name", it.name); w.k("cover", it.image)
                        w.k("category_id", it.categoryId); w.k("rating", it.rating); w.k("backdrop_path", it.backdrop)
                        // Series keep their date under last_modified, the key mapperFor reads for
                        // series.
                        if (it.added > 0L) w.k("last_modified", it.added.toString())
                    }
                }
                w.endObject()
            }
            w.endArray()
        }
    }
    private fun JsonWriter.k(key: String, v: String?) {
        // Null and blank values are skipped, so an empty value is stored as a missing key.
        if (!v.isNullOrBlank()) this.name(key).value(v)
    }

    // Semáforo `gate` em volta de uma chamada avulsa.
    private suspend fun <T> limited(block: suspend () -> T): T = gate.withPermit { block() }

    // Tenta `times` vezes em IOException, esperando 700ms a mais a cada falha.
    private suspend fun <T> retrying(times: Int = 3, block: suspend () -> T): T {
        // Holds the latest failure so it can be rethrown after the final attempt.
        var last: IOException? = null
        for (attempt in 0 until times) {
            // Only IOException leads to another attempt; any other exception, cancellation
            // included, leaves at once.
            try {
                return block()
            } catch (e: IOException) {
                last = e
                // With the default 3 attempts the waits are 700, 1400 and 2100 ms; a wait also
                // follows the last failure before the throw.
                delay((attempt + 1) * 700L)
            }
        }
        // The fallback message appears only when times is 0 or less, since otherwise last is set.
        throw last ?: IOException("Falha ao carregar")
    }

    // Uma única execução por chave em andamento; quem chega depois aguarda o mesmo Deferred.
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T : Any> shared(key: String, block: suspend () -> T): T {
        // The lazy start lets a caller that loses the putIfAbsent race discard its own Deferred
        // without running block; everyone awaits the one that reached the map first.
        val deferred = inflight[key] ?: scope.async(start = CoroutineStart.LAZY) {
            try {
                // Each merged call holds one permit across all its retries, back-off delays
                // included.
                gate.withPermit { retrying { block() } }
            } finally {
                // Removed on success or failure, so the next call after a failure starts a new
                // request rather than getting the old error.
                inflight.remove(key)
            }
        }.let { inflight.putIfAbsent(key, it) ?: it }
        // start() does nothing if the Deferred is already running, so every waiter may call it.
        deferred.start()
        // The cast is unchecked: all callers of one key must expect the same type, and the
        // prefixes cats:, streams:, catalog: and series: keep keys apart.
        return deferred.await() as T
    }

    override suspend fun login(): AccountInfo {
        // Uses Net.probeClient and skips the gate, retries and merging; network and parse errors
        // reach the caller.
        val root = Net.getJson(api(), Net.probeClient)
        val info = root.asJsonObject.obj("user_info") ?: error("Resposta inválida do servidor")
        val auth = info.int("auth")
        if (auth != 1) error("Usuário ou senha inválidos")
        val status = info.str("status")
        // A missing status is accepted; a non-Active one is rejected case-insensitively, with a
        // specific message for Expired, Banned and Disabled.
        if (status != null && !status.equals("Active", true)) {
            error(when {
                status.equals("Expired", true) -> "Sua lista venceu. Renove com o seu revendedor."
                status.equals("Banned", true) || status.equals("Disabled", true) ->
                    "Sua lista está bloqueada no servidor. Fale com o seu revendedor."
                else -> "Lista sem acesso no servidor ($status). Fale com o seu revendedor."
            })
        }
        // exp_date is in seconds, e.g. "1700000000" becomes 1700000000000 ms; zero, negative or
        // non-numeric values give null.
        return AccountInfo(
            username = info.str("username") ?: user,
            status = status,
            expiresAtMs = info.str("exp_date")?.toLongOrNull()?.takeIf { it > 0 }?.let { it * 1000 },
            maxConnections = info.str("max_connections"),
            activeConnections = info.str("active_cons"),
        )
    }

    override suspend fun categories(kind: Kind): List<Category> {
        // A cache hit skips the network; concurrent misses merge into one request.
        cacheCats[kind]?.let { return it }
        return shared("cats:$kind") {
            // Derives get_live_categories, get_vod_categories and get_series_categories; the first
            // replace leaves get_series unchanged, and the second only matches it.
            val root = Net.getJson(api(action = actionFor(kind).replace("streams", "categories").replace("series", "series_categories")))
            // A missing id or name becomes an empty string; the list is cached and registered with
            // Parental before it is returned.
            root.asJsonArray.objects().map { o -> Category(o.str("category_id") ?: "", o.str("category_name") ?: "") }
                .also { cacheCats[kind] = it; Parental.register(this, kind, it) }
        }
    }

    override fun cachedCategories(kind: Kind): List<Category>? = cacheCats[kind]

    override fun cachedStreams(kind: Kind, category: String?): List<Stream>? {
        // Never triggers a request; the in-memory catalog wins over the cached __all__ list.
        val all = catalogs[kind] ?: cacheStreams.get("$kind:__all__")
        if (category == null) return all
        // A cached per-category list comes first; otherwise the full list is filtered on every
        // call without caching the slice. Null means nothing is cached.
        return cacheStreams.get("$kind:$category") ?: all?.filter { it.categoryId == category }
    }

    override suspend fun streams(kind: Kind, category: String?): List<Stream> {
        // E.g. MOVIE with category "12" gives "MOVIE:12"; no category gives "MOVIE:__all__".
        val key = "$kind:${category ?: "__all__"}"
        cacheStreams.get(key)?.let { return it }                       // L1: arrays em RAM
        // The slice filtered from the full list is cached under its own key, so the next call hits
        // the first lookup. The catalogs map is not consulted here.
        cacheStreams.get("$kind:__all__")?.let { all ->                // lista completa em cache → filtra por categoria
            if (category != null) return all.filter { it.categoryId == category }
                .also { r -> cacheStreams.set(key, r) }
        }
        // A miss fetches only that category (or the whole list for null), merged per key with
        // concurrent callers.
        return shared("streams:$key") {
            fetchStreams(kind, category).also { cacheStreams.set(key, it) }   // category null → lista toda
        }
    }

    /**
     * The category id is URL-encoded into category_id; the kind's key set and mapper go to
     * Net.streamObjects.
     */
    private suspend fun fetchStreams(kind: Kind, category: String?): List<Stream> =
        Net.streamObjects(api(action = actionFor(kind), extra = category?.let { "&category_id=${URLEncoder.encode(it, "UTF-8")}" } ?: ""),
            keysFor(kind), mapperFor(kind))

    /** Mapper de um objeto da API para Stream, por kind. */
    internal fun mapperFor(kind: Kind): (Map<String, Any?>) -> Stream = { o ->
        when (kind) {
            // A missing id, name or category becomes an empty string; the channel number is read
            // from num.
            Kind.LIVE -> Stream(Kind.LIVE, id = o.s("stream_id") ?: "", name = (o.s("name") ?: "").cleanTitle(), image = o.s("stream_icon").goodImg(), categoryId = o.s("category_id") ?: "", epgId = o.s("epg_channel_id"), number = o.n("num"))
            // A missing container_extension defaults to mp4, and an absent or non-numeric added
            // becomes 0.
            Kind.MOVIE -> Stream(Kind.MOVIE, id = o.s("stream_id") ?: "", name = (o.s("name") ?: "").cleanTitle(), image = o.s("stream_icon").goodImg(), categoryId = o.s("category_id") ?: "", ext = o.s("container_extension") ?: "mp4", plot = o.s("plot"), rating = o.s("rating"), genre = o.s("genre"), added = o.s("added")?.toLongOrNull() ?: 0L)
            // Series read series_id, cover and last_modified where movies read stream_id,
            // stream_icon and added.
            Kind.SERIES -> Stream(Kind.SERIES, id = o.s("series_id") ?: "", name = (o.s("name") ?: "").cleanTitle(), image = o.s("cover").goodImg(), categoryId = o.s("category_id") ?: "", plot = o.s("plot"), rating = o.s("rating"), backdrop = o.s("backdrop_path").goodImg(), genre = o.s("genre"), added = o.s("last_modified")?.toLongOrNull() ?: 0L)
        }
    }

    private fun keysFor(kind: Kind): Set<String> = when (kind) {
        Kind.LIVE -> LIVE_KEYS; Kind.MOVIE -> MOVIE_KEYS; Kind.SERIES -> SERIES_KEYS
    }

    /**
     * Any network or parse failure returns the input stream unchanged; limited() alone means calls
     * are neither merged nor retried.
     */
    suspend fun movieInfo(stream: Stream): Stream = runCatching {
        val root = limited { Net.getJson(api(action = "get_vod_info", extra = "&vod_id=${stream.id}")) }
        val info = root.asJsonObject.obj("info")
        // The server's plot, rating and backdrop replace the stream's, while the image keeps the
        // stream's own when it has one.
        stream.copy(
            plot = info?.str("plot") ?: info?.str("description") ?: stream.plot,
            image = stream.image ?: info?.str("movie_image").goodImg(),
            rating = info?.str("rating") ?: stream.rating,
            backdrop = info?.firstStr("backdrop_path").goodImg() ?: stream.backdrop,
            // Ficha pronta: ano · gênero · duração.
            details = info?.let { i ->
                val year = (i.str("releasedate") ?: i.str("release_date"))?.take(4)
                    ?.takeIf { it.length == 4 && it.all(Char::isDigit) }
                // A blank genre is dropped instead of leaving an empty segment.
                val genre = i.str("genre")?.trim()?.takeIf { it.isNotEmpty() }
                val dur = i.str("duration")?.let(::prettyDuration)
                // E.g. releasedate "2019-05-01", genre "Drama" and duration "01:45:00" give "2019
                // · Drama · 1h 45min"; with all three missing, details is null.
                listOfNotNull(year, genre, dur).joinToString(" · ").takeIf { it.isNotEmpty() }
            },
        )
    }.getOrDefault(stream)

    /**
     * One URL per server, preferred server first, for the player to try in order. Live uses
     * Storage.liveFormat as the extension; series always use mp4.
     */
    override fun playUrls(stream: Stream): List<String> = bases().map { base ->
        when (stream.kind) {
            Kind.LIVE -> "$base/live/$encodedUser/$encodedPass/${stream.id}.${Storage.liveFormat}"
            Kind.MOVIE -> "$base/movie/$encodedUser/$encodedPass/${stream.id}.${stream.ext ?: "mp4"}"
            Kind.SERIES -> "$base/series/$encodedUser/$encodedPass/${stream.id}.mp4"
        }
    }

    /**
     * Matching on "base/" keeps a base from matching a longer host that only starts with it; an
     * unmatched URL resets the preference to null.
     */
    override fun preferUrl(url: String) {
        // Remember which server actually works so playUrls() start from it.
        preferredBase = serverUrls().firstOrNull { url.startsWith("$it/") }
    }

    override fun prefetchCatalogs() {
        // Set before launching, so a repeat call returns even while the first pass is still
        // running.
        if (prefetchStarted) return        // uma passada de prefetch de catálogo por sessão
        prefetchStarted = true
        scope.launch {
            delay(6000)                    // espera o app abrir
            cleanCatalogFiles()            // sobras de .tmp/.new e catálogos velhos
            // Kinds run one after another and each step's failure is swallowed, so one failing
            // kind doesn't stop the rest.
            for (kind in listOf(Kind.LIVE, Kind.SERIES, Kind.MOVIE)) {
                runCatching { val cats = categories(kind); Parental.register(this@XtreamSource, kind, cats) }
                runCatching { SearchIndex.INSTANCE.names(searchCatalog(kind)) }   // registra o índice de busca por nome
            }
        }
    }

    /** Catálogo completo (memória, disco ou 1 call). */
    override suspend fun searchCatalog(kind: Kind): List<Stream> {
        // Lookup order: in-memory catalog, then the cached __all__ list (promoted into catalogs),
        // then disk or network through loadCatalog.
        catalogs[kind]?.let { return it }
        cacheStreams.get("$kind:__all__")?.let { catalogs[kind] = it; return it }
        // catalogs is checked again inside, so a caller arriving after a merged load has finished
        // doesn't load twice.
        return shared("catalog:$kind") { catalogs[kind] ?: loadCatalog(kind) }
    }

    override suspend fun epg(stream: Stream): List<EpgEntry> {
        // Asks for at most 6 listings; no merging or retry.
        val root = limited { Net.getJson(api(action = "get_short_epg", extra = "&stream_id=${stream.id}&limit=6")) }
        val list = root.asJsonObject["epg_listings"]?.objects()?.mapNotNull { o ->
            val start = o.str("start_timestamp")?.toLongOrNull()?.let { it * 1000 }
                ?: parseDate(o.str("start")) ?: return@mapNotNull null
            // Timestamps in seconds become ms, and text dates are read as UTC. An entry with no
            // start is dropped; one with no end gets end = start, which tidyEpg keeps only while
            // that start is still ahead.
            val end = o.str("stop_timestamp")?.toLongOrNull()?.let { it * 1000 }
                ?: parseDate(o.str("end")) ?: start
            // Title and description arrive base64-encoded.
            EpgEntry(decodeBase64(o.str("title")), decodeBase64(o.str("description")), start, end)
        } ?: emptyList()
        return tidyEpg(list)
    }

    /**
     * Arruma a grade: descarta o que já acabou, blocos longos (12h+) sobrepostos por algum
     * programa curto, inícios repetidos e programas que começam antes do anterior acabar.
     */
    private fun tidyEpg(list: List<EpgEntry>): List<EpgEntry> {
        val now = System.currentTimeMillis()
        // Only entries ending after now survive; one ending exactly now is dropped.
        val ok = list.filter { it.endMs > now }
        // 1) Descarta bloco longo (12h+) sobreposto por algum programa curto.
        val grid = ok.filterNot { e ->
            e.endMs - e.startMs >= 12 * 3_600_000L &&
                ok.any { o -> o !== e && o.endMs - o.startMs < 12 * 3_600_000L && o.startMs < e.endMs && o.endMs > e.startMs }
        }
        // 2) Mesmo início: fica o mais curto; sobreposição de mais de 1 min com o anterior sai.
        return grid.sortedWith(compareBy({ it.startMs }, { it.endMs - it.startMs })).distinctBy { it.startMs }
            .fold(mutableListOf<EpgEntry>()) { acc, e ->
                if (acc.isEmpty() || e.startMs >= acc.last().endMs - 60_000) acc += e
                // A dropped entry leaves acc unchanged. E.g. after 10:00–11:00, an entry starting
                // 10:59 is kept within the one-minute slack, while one starting 10:30 is dropped.
                acc
            }.toList()
    }

    override suspend fun dayEpg(stream: Stream): List<EpgEntry> {
        // Any failure of the full-day request is swallowed and treated as an empty result.
        val list = runCatching {
            val root = limited { Net.getJson(api(action = "get_simple_data_table", extra = "&stream_id=${stream.id}")) }
            val entries = root.asJsonObject["epg_listings"]?.objects()?.mapNotNull { o ->
                val start = o.str("start_timestamp")?.toLongOrNull()?.let { it * 1000 } ?: parseDate(o.str("start")) ?: return@mapNotNull null
                val end = o.str("stop_timestamp")?.toLongOrNull()?.let { it * 1000 } ?: parseDate(o.str("end")) ?: start
                EpgEntry(decodeBase64(o.str("title")), decodeBase64(o.str("description")), start, end)
            } ?: emptyList()
            // Keeps at most 20 entries after tidying.
            tidyEpg(entries).take(20)
        }.getOrDefault(emptyList())
        if (list.isNotEmpty()) return list
        // Falls back to the short EPG only when the day table yields nothing; a failure there also
        // becomes an empty list.
        return runCatching { epg(stream) }.getOrDefault(emptyList())
    }

    /**
     * Uma chamada get_series_info alimenta os DOIS pedidos da tela:
     * info do VOD e episódios. Cacheada por id.
     */
    private suspend fun seriesRoot(seriesId: String): JsonObject = seriesRoots[seriesId]
        ?: shared("series:$seriesId") { Net.getJson(api(action = "get_series_info", extra = "&series_id=$seriesId")) }.asJsonObject
            .also { seriesRoots[seriesId] = it }

    override suspend fun details(stream: Stream): VodDetails? {
        // LIVE has no details, and a failed fetch returns null.
        val root = runCatching {
            when (stream.kind) {
                Kind.LIVE -> null
                // Movie info is neither cached nor merged, unlike series info.
                Kind.MOVIE -> limited { Net.getJson(api(action = "get_vod_info", extra = "&vod_id=${stream.id}")) }.asJsonObject
                Kind.SERIES -> seriesRoot(stream.id)
            }
        }.getOrNull() ?: return null
        return runCatching { buildVodDetails(root) }.getOrNull()   // parse defensivo: campo de formato diferente não derruba a ficha
    }

    private fun buildVodDetails(root: JsonObject): VodDetails? {
        // Null when the response lacks an info object.
        val info = root.obj("info") ?: return null
        // Read as info.ratings.ratings, an array of source/value objects; rateFor takes the first
        // entry matching the source and passes its value through realRating.
        val ratings = info.obj("ratings")?.get("ratings")?.objects() ?: emptyList()
        fun rateFor(source: String) =
            ratings.firstOrNull { it.str("source") == source }?.str("value")?.let { realRating(it) }
        // Three spellings of the release date key are tried in turn.
        val release = info.str("releasedate") ?: info.str("release_date") ?: info.str("releaseDate")
        // year takes the first four characters when they are all digits, e.g. "2019-05-01" gives
        // "2019"; otherwise the year field is used.
        return VodDetails(
            logo = info.str("logo"),
            year = release?.take(4)?.takeIf { it.all(Char::isDigit) } ?: info.str("year"),
            genre = info.str("genre"),
            duration = info.str("duration")?.let { prettyDuration(it) },
            mpaa = info.obj("ratings")?.str("age_rating") ?: info.str("age") ?: info.str("mpaa_rating"),
            rating = rateFor("imdb") ?: realRating(info.str("rating")),
            rottenRating = rateFor("tomatoes"),
            tmdbRating = rateFor("tmdb"),
            director = info.str("director"),
            cast = info.str("cast") ?: info.str("actors"),
            plot = info.str("plot") ?: info.str("description"),
            backdrop = info.firstStr("backdrop_path").goodImg(),
            poster = info.str("cover_big").goodImg() ?: info.str("movie_image").goodImg() ?: info.str("cover").goodImg(),
        )
    }

    override suspend fun episodes(stream: Stream): Map<Int, List<Episode>> {
        // Shares the cached series response with details(); no episodes key gives an empty map.
        val eps = seriesRoot(stream.id)["episodes"] ?: return emptyMap()
        val all = mutableListOf<Episode>()
        // Episodes without an id are skipped; a season field inside the episode overrides the one
        // taken from its container.
        fun add(season: Int, o: JsonObject) {
            val info = o.obj("info")
            val id = o.str("id") ?: return
            all += Episode(
                id = id,
                season = o.str("season")?.toIntOrNull() ?: season,
                number = o.int("episode_num"),
                title = o.str("title") ?: "Episódio ${o.int("episode_num")}",
                image = info?.str("movie_image").goodImg() ?: info?.str("cover_big").goodImg(),
                ext = o.str("container_extension") ?: "mp4",
                plot = info?.str("plot"),
                duration = info?.str("duration")?.let { prettyDuration(it) },
            )
        }
        // Object form: keys are season numbers, and a non-numeric key counts as season 1. Array
        // form: position i is season i + 1. Any other shape adds nothing.
        if (eps.isJsonObject) eps.asJsonObject.entrySet().forEach { (k, v) -> v.objects().forEach { add(k.toIntOrNull() ?: 1, it) } }
        else if (eps.isJsonArray) eps.asJsonArray.forEachIndexed { i, v -> v.objects().forEach { add(i + 1, it) } }
        // Sorted by season, then episode number, and grouped into a map with ascending season
        // keys.
        return all.sortedWith(compareBy({ it.season }, { it.number })).groupBy { it.season }.toSortedMap()
    }

    /**
     * Same server order as playUrls; uses the episode's own extension, defaulting to mp4.
     */
    override fun episodeUrls(stream: Stream, episode: Episode): List<String> =
        bases().map { b -> "$b/series/$encodedUser/$encodedPass/${episode.id}.${episode.ext ?: "mp4"}" }

    /** Parses "yyyy-MM-dd HH:mm:ss" (UTC); null when missing or malformed. */
    private fun parseDate(s: String?): Long? {
        if (s == null) return null
        return try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; fixed US locale
            // and UTC zone, and any parse failure becomes null.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(s)?.time
        } catch (e: Throwable) { null }
    }

    /**
     * Normaliza a duração: "02:53:00" vira "2h 53min" ou "53 min"; texto sem ':' passa
     * como veio se tiver algum dígito de 1 a 9; duração zerada não aparece.
     */
    private fun prettyDuration(raw: String): String? {
        // "2h 53min" vem direto; "02:53:00" normaliza.
        val parts = raw.split(":").mapNotNull { it.trim().toIntOrNull() }
        // E.g. "02:53:00" gives parts [2, 53, 0] and "2h 53min", and "0:40:00" gives "40 min";
        // seconds are ignored.
        val (h, m) = when {
            // With fewer than two numeric parts the trimmed text is returned, e.g. "95 min" stays,
            // while "0 min" gives null because it has no digit from 1 to 9.
            parts.size >= 2 -> parts[0] to parts[1]
            else -> return raw.trim().takeIf { it.isNotBlank() && it.any { c -> c in '1'..'9' } }
        }
        // Hours win even with zero minutes, e.g. "01:00:00" gives "1h 0min".
        return when {
            h > 0 -> "${h}h ${m}min"
            m > 0 -> "$m min"
            else -> null    // "00:00:00": não mostra
        }
    }
}
