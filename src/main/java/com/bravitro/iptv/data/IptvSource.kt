package com.bravitro.iptv.data

import java.lang.ref.WeakReference
import java.text.Normalizer
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Uma lista de conteúdo: servidor Xtream ([XtreamSource]) ou lista M3U ([M3uSource]). */
interface IptvSource {
    val server: DnsServer

    /** Confere a conta; erro com mensagem para o usuário quando não entra. */
    suspend fun login(): AccountInfo
    suspend fun categories(kind: Kind): List<Category>
    suspend fun streams(kind: Kind, category: String?): List<Stream>
    /** Catálogo completo de [kind], para busca e "outras versões". */
    suspend fun searchCatalog(kind: Kind): List<Stream>
    suspend fun epg(stream: Stream): List<EpgEntry>
    suspend fun dayEpg(stream: Stream): List<EpgEntry>
    suspend fun details(stream: Stream): VodDetails?
    suspend fun episodes(stream: Stream): Map<Int, List<Episode>>

    /** Sem rede: só o que já está carregado; null se ainda não carregou. */
    fun cachedCategories(kind: Kind): List<Category>?
    fun cachedStreams(kind: Kind, category: String?): List<Stream>?
    fun playUrls(stream: Stream): List<String>
    fun episodeUrls(stream: Stream, episode: Episode): List<String>
    fun preferUrl(url: String)
    fun prefetchCatalogs()

    /** Busca pelo nome no catálogo de [kind] (ou de todos), mais relevantes primeiro. */
    suspend fun search(query: String, kind: Kind?): List<Stream> =
        (kind?.let { listOf(it) } ?: Kind.entries).flatMap { searchInList(searchCatalog(it), query) }
}

/** Categorias/streams sintéticos comuns aos dois protocolos. */
const val ALL_CATEGORY = "__all__"
const val FAV_CATEGORY = "__fav__"

/**
 * "Ver também": outros CANAIS PARECIDOS com `stream` (mesma categoria, primeiro,
 * depois outras com gênero parecido), PRONTOS na hora — usa só catálogo que JÁ está
 * em cache, sem esperar rede. Sem fonte ativa devolve [].
 * `genre` = gênero do programa no ar (pode ser null). Roda fora da main thread.
 */
suspend fun findSimilar(stream: Stream, genre: String?, max: Int = 18): List<Stream> {
    val src = Session.source ?: return emptyList()
    return withContext(Dispatchers.Default) {
        val baseName = versionBaseName(stream.name)
        val pool = ArrayList<Stream>()
        // Seeding with the open stream's base also drops its other versions, such as Dub or Leg
        // copies, from the suggestions.
        val seen = HashSet<String>().apply { add(baseName) }

        fun addDiverse(catStreams: List<Stream>, startAt: Int) {
            val n = catStreams.size
            var i = 0
            while (i < n && pool.size < max) {
                // Wraps around the list, so with n = 10 and startAt = 7 the order is 7, 8, 9, then
                // 0 to 6, and every stream is checked at most once.
                val s = catStreams[(startAt + i) % n]
                if (s.id != stream.id && !s.image.isNullOrBlank() && !Parental.isAdultStream(s)) {
                    val base = versionBaseName(s.name)
                    // A stream is skipped if its base is shorter than two characters or was
                    // already added.
                    if (base.length >= 2 && seen.add(base)) pool.add(s)
                }
                i++
            }
        }

        // 1) Mesma categoria — sem rede (só o que já foi carregado nessa categoria)
        if (stream.categoryId.isNotEmpty()) {
            val catList = src.cachedStreams(stream.kind, stream.categoryId)
            if (catList != null) {
                val idx = catList.indexOfFirst { it.id == stream.id }
                addDiverse(catList, if (idx >= 0) (idx + 1) else 0)
            }
        }

        // 2) Completa com outras categorias de gênero parecido, se faltar pouco
        if (pool.size < 15 && !genre.isNullOrBlank()) {
            // For example, "Ação / Aventura" gives ["acao", "aventura"], and pieces shorter than
            // three characters are dropped.
            val words = genre.split(',', '/', '&', '|').map { normalizeForSearch(it) }
                .filter { it.length >= 3 }.take(2)
            // Pattern.quote makes the word match literally, and \b limits it to whole words.
            val wordRegex = words.map { Regex("\\b" + Pattern.quote(it) + "\\b") }
            val cats = src.cachedCategories(stream.kind).orEmpty()
            cats.filter { it.id != stream.categoryId && !Parental.isAdult(it.name) }
                .filter { c -> val n = normalizeForSearch(c.name); wordRegex.any { it.containsMatchIn(n) } }
                .take(3)
                .forEach { c ->
                    if (pool.size >= max) return@forEach
                    val catList = src.cachedStreams(stream.kind, c.id) ?: return@forEach
                    addDiverse(catList, 0)
                }
        }
        Parental.filter(pool)
    }
}

/** Cache pequeno de stream → base por catálogo (referência fraca, não cresce sem limite). */
private val versionCache = ArrayList<Pair<WeakReference<List<Stream>>, Array<String>>>()

/**
 * "Outras versões": entre TODO o catálogo (inclusive categorias não
 * selecionadas), streams do MESMO filme com título-base igual — Dub/Leg/4K — menos a
 * aberta. Se a busca do catálogo falhar, usa lista vazia. O dedupe
 * roda fora da main thread com cache do stream→base para o catálogo (fica quente).
 */
suspend fun findVersions(stream: Stream): List<Stream> {
    val src = Session.source ?: return emptyList()
    val all = try { src.searchCatalog(stream.kind) } catch (_: Throwable) { emptyList() }
    val baseName = versionBaseName(stream.name)
    if (baseName.length < 2) return emptyList()
    return withContext(Dispatchers.Default) {
        val bases = synchronized(versionCache) {
            // Drops entries whose catalog list has already been garbage-collected.
            versionCache.removeAll { it.first.get() == null }
            // Identity check: only the same list instance reuses its base names, and any new
            // catalog list is recomputed.
            versionCache.firstOrNull { it.first.get() === all }?.second
                ?: Array(all.size) { versionBaseName(all[it].name) }.also { arr ->
                    // limite ENXUTO: guarda no máximo dois catálogos
                    versionCache.add(0, WeakReference(all) to arr)
                    // Newest goes to index 0, so the oldest entry is evicted first.
                    while (versionCache.size > 2) versionCache.removeAt(versionCache.lastIndex)
                }
        }
        val matches = ArrayList<Stream>()
        // bases[i] belongs to all[i] because both come from the same list in the same order.
        for (i in all.indices) if (bases[i] == baseName && all[i].id != stream.id) matches.add(all[i])
        Parental.filterReady(matches).take(8)
    }
}

/** Normaliza p/ busca: minúsculo + sem acento (líquido → liquido) + junta pontuação. */
fun normalizeForSearch(s: String): String {
    val lower = s.trim().lowercase()
    val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
    // After NFD, accents are separate combining marks (\p{Mn}), so removing them leaves the base
    // letters.
    val noAccents = decomposed.replace(Regex("\\p{Mn}+"), "")
    // junta pontuação colada (s.w.a.t → swat)
    return noAccents.replace(Regex("[.'’´`]"), "")
}

// Remove colchetes de versão (Dub./Leg.) e tokens-qualidade p/ agrupar a mesma obra.
private val VERSION_TAGS = Regex("\\b(leg(endado)?|dub(lado)?|nacional|dual( audio)?|4k|uhd|fhd|hd|sd|1080p?|720p?|hdr|remux|imax)\\b", RegexOption.IGNORE_CASE)
private val BRACKETS = Regex("[\\[(][^\\])]*[\\])]")

/**
 * Filtra a lista em memória pelo nome normalizado, no background: primeiro quem
 * começa com a busca, depois quem tem uma palavra começando com ela, depois o resto.
 */
suspend fun searchInList(list: List<Stream>, query: String): List<Stream> {
    val q = normalizeForSearch(query)
    // A blank query returns the same list unchanged.
    if (q.isEmpty()) return list
    return withContext(Dispatchers.Default) {
        val names = SearchIndex.INSTANCE.names(list)
        val starts = ArrayList<Stream>(); val words = ArrayList<Stream>(); val contains = ArrayList<Stream>()
        for (i in list.indices) {
            val nm = names[i]
            when {
                nm.startsWith(q) -> starts.add(list[i])
                // Matches a word that starts after a space inside the name.
                nm.contains(" $q") -> words.add(list[i])
                nm.contains(q) -> contains.add(list[i])
            }
        }
        // The when puts each stream in only one group, so nothing is repeated.
        starts + words + contains
    }
}

/** Nome limpo p/ agrupar versões (sem [Dub]/[Leg]/4K/colchetes/pontuação, minúsculo e sem acento). */
fun versionBaseName(s: String): String {
    val noBrackets = BRACKETS.replace(s, " ")
    val noTags = normalizeForSearch(VERSION_TAGS.replace(noBrackets, " "))   // minúsculo, SEM acento
    return noTags.replace(Regex("[^a-z0-9]+"), " ").trim()
}

/** Label curta da versão (de onde veio a diferença, p/ o chip). */
fun versionLabel(s: String): String {
    val bracket = BRACKETS.findAll(s).map { it.value.drop(1).dropLast(1).trim() }
        .filterNot { it.matches(Regex("\\d{4}")) }.toList()
    val tags = VERSION_TAGS.findAll(s).map { it.value.uppercase() }.toList()
    // toSet drops repeats and keeps the first-seen order.
    val label = (bracket + tags).toSet().joinToString(" · ")
    return label.ifEmpty { "Versão principal" }
}
