package com.bravitro.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Proteção parental para conteúdo adulto. Se ligado, conteúdo adulto fica
 * oculto/bloqueado até a senha correta. A detecção combina o nome da categoria
 * com um mapa de ids de categorias adultas salvo por servidor.
 */
object Parental {
    // Palavras sugestivas de categoria adulta.
    private val ADULT = Regex(
        """(?i)\b(adult[oa]?s?|xxx|\+ ?18|18 ?\+|sexy|er[oó]tic[oa]s?|hot ?club|playboy|porn[oô]?)\b|\+18|18\+"""
    )

    @Volatile
    private var owner: IptvSource? = null
    private val adult = ConcurrentHashMap<Kind, Set<String>>() // ids de categorias adultas por kind

    /**
     * Only Xtream sources get a key; for any other source the map is kept in memory only.
     */
    private fun saveKey(src: IptvSource?) = (src as? XtreamSource)?.server?.id?.substringBeforeLast('-')

    var version by mutableIntStateOf(0)
        private set
    private fun bump() { version += 1 }

    var unlocked: Boolean = false
        private set

    fun unlock() { unlocked = true }
    fun lockAgain() { unlocked = false }
    val isDefaultPin get() = Storage.parentalPin == Storage.PARENTAL_DEFAULT_PIN

    /** Nome de categoria sugere conteúdo adulto (heurística). */
    fun isAdult(categoryName: String?): Boolean =
        categoryName != null && ADULT.containsMatchIn(categoryName)

    /** Item desta categoria deve ficar bloqueado? Usa a heurística de nome. */
    fun locked(categoryName: String?): Boolean =
        Storage.parentalEnabled && !unlocked && isAdult(categoryName)

    /** Carrega o mapa salvo quando o servidor é definido; sem varredura de rede. */
    @Synchronized
    fun onSource(src: IptvSource?) {
        owner = src
        // Cleared first so ids from the previous server never apply to the new one.
        adult.clear()
        saveKey(src)?.let { key ->
            Storage.adultCategories(key)?.split('|')?.forEach { part ->
                val kind = Kind.entries.firstOrNull { it.name == part.substringBefore(':') }
                if (kind != null)
                    // Saved format is "KIND:id1,id2|KIND:id3"; parts naming an unknown kind are
                    // skipped.
                    adult[kind] = part.substringAfter(':', part).split(',').filter { it.isNotEmpty() }.toSet()
            }
        }
        bump()
    }

    /** Confirma as categorias adultas de um kind (por nome, via heurística geral). */
    @Synchronized
    fun register(src: IptvSource?, kind: Kind, cats: List<Category>) {
        // Results for a source replaced meanwhile are dropped, and so is an empty list, which
        // would otherwise mark the whole kind as non-adult.
        if (src == null || src !== owner || cats.isEmpty()) return
        val ids = cats.filter { isAdult(it.name) }.map { it.id }.toHashSet()
        // put returns the previous set, so an identical set means nothing changed and neither
        // saving nor a version bump happens.
        if (adult.put(kind, ids) == ids) return
        saveKey(src)?.let { key ->
            Storage.saveAdultCategories(
                key,
                adult.entries.joinToString("|") { it.key.name + ":" + it.value.joinToString(",") },
            )
        }
        bump()
    }

    /** Exclui conteúdo adulto da lista (visibilidade) quando restrição ativa. */
    fun filter(items: List<Stream>): List<Stream> {
        // Ocultar adulto SEM exigir PIN OU restrição com PIN aguardando desbloqueio.
        if (!(Storage.hideAdult || (Storage.parentalEnabled && !unlocked))) return items
        return items.filterNot { isAdultStream(it) }
    }

    /** Garante adultos conhecidos antes de filtrar. Carrega APENAS categorias de
     * kinds que ainda não foram classificados. Falha silenciosa mantém o
     * fallback conservador. */
    suspend fun filterReady(items: List<Stream>): List<Stream> {
        val src = owner
        for (kind in Kind.entries) {
            if (src != null && !adult.containsKey(kind) && items.any { it.kind == kind }) {
                runCatching { register(src, kind, src.categories(kind)) }.onFailure {
                    // Cancellation must propagate; any other failure leaves the kind unregistered,
                    // so its streams keep counting as adult.
                    if (it is CancellationException) throw it
                }
            }
        }
        return filter(items)
    }

    /** Esconde/mostra categorias adultas também na navegação. */
    fun visible(cats: List<Category>): List<Category> =
        if (Storage.hideAdult) cats.filterNot { isAdult(it.name) } else cats

    /**
     * A kind with no registered id set makes every stream of it that has a category count as
     * adult; an empty categoryId never does.
     */
    fun isAdultStream(stream: Stream): Boolean = stream.categoryId.isNotEmpty() &&
        (adult[stream.kind]?.contains(stream.categoryId) ?: true)

    /** Valida a senha contra o PIN salvo. */
    fun check(pin: String): Boolean = pin == Storage.parentalPin
}
