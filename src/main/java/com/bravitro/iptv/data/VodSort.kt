package com.bravitro.iptv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bravitro.iptv.data.ModelsKt.realRating

/** Ordenação dos vídeos. */
enum class VodSort(val key: String, val label: String) {
    PADRAO("padrao", "Padrão"), RECENTES("recentes", "Recentes"),
    NOTA("nota", "Nota"), ANO("ano", "Ano"), AZ("az", "A-Z");
    /**
     * Cycles in declaration order, wrapping from AZ back to PADRAO.
     */
    fun next(): VodSort = entries.let { it[(ordinal + 1) % it.size] }
    companion object {
        /**
         * Null or unknown keys give PADRAO.
         */
        fun of(s: String?): VodSort = entries.firstOrNull { it.key == s } ?: PADRAO
    }
}

/** Identificador de la categoría de recientes. */
const val RECENT_CATEGORY = "__recent__"

/** Año de cuatro cifras (1920–2049) que no forma parte de un número más largo. */
private val YEAR = Regex("""(?<!\d)(19[2-9]\d|20[0-4]\d)(?!\d)""")

/**
 * Streams del catálogo con fecha de alta, más nuevos primero. Se toman `max*2`
 * antes del control parental y luego se queda con `max`. Sin sesión o si la fuente
 * falla, la lista queda vacía.
 */
suspend fun recentlyAdded(kind: Kind, max: Int = 100): List<Stream> {
    // An exception or a missing session both end as an empty list.
    val all = runCatching { Session.source?.searchCatalog(kind) }.getOrNull().orEmpty()
    return withContext(Dispatchers.Default) {
        // max shl 1 doubles the window: with max 100, up to 200 dated streams reach the parental
        // filter, so blocked ones can drop out and still leave up to 100. Streams with added 0
        // never appear.
        all.filter { it.added > 0 }.sortedByDescending { it.added }.take(max shl 1)
            .let { Parental.filterReady(it).take(max) }   // control parental a la salida
    }
}

/**
 * Orden local de los streams de una categoría. Con [VodSort.PADRAO] o menos de dos
 * elementos devuelve la lista tal cual; si no, ordena en `Dispatchers.Default`.
 */
suspend fun sortStreams(list: List<Stream>, sort: VodSort): List<Stream> {
    if (sort == VodSort.PADRAO || list.size < 2) return list
    // `indices` + permutación: se ordena el índice con las claves calculadas una vez
    // por fila y se vuelve a leer la lista.
    return withContext(Dispatchers.Default) {
        val idx = list.indices.toMutableList()
        when (sort) {
            // Más recientes primero (mayor marca de tiempo arriba).
            VodSort.RECENTES -> {
                val added = LongArray(list.size) { list[it].added }
                // The sort is stable, so ties keep their order from the source list.
                idx.sortByDescending { added[it] }
            }
            // Nota según `realRating`; sin nota válida = -1, al final.
            VodSort.NOTA -> {
                val rating = DoubleArray(list.size) {
                    // The comma becomes a dot so "7,5" parses as 7.5.
                    realRating(list[it].rating)?.replace(',', '.')?.toDoubleOrNull() ?: -1.0
                }
                idx.sortByDescending { rating[it] }
            }
            VodSort.ANO -> {
                val year = IntArray(list.size) { yearOf(list[it].name) }
                idx.sortByDescending { year[it] }
            }
            VodSort.AZ -> {
                val name = Array(list.size) { normalizeForSearch(list[it].name) }
                idx.sortBy { name[it] }
            }
            VodSort.PADRAO -> Unit
        }
        idx.map { list[it] }
    }
}

/** Año en el nombre; se toma el último que aparezca. Sin año = 0, al final del
 *  orden descendente. */
fun yearOf(s: String): Int = YEAR.findAll(s).lastOrNull()?.value?.toInt() ?: 0
