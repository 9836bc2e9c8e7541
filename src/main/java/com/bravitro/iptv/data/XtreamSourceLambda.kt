package com.bravitro.iptv.data

/** Mapeador de um objeto do catálogo para o [kind]; [classId] escolhe a conversão aplicada. */
internal class XtreamSourceLambda(
    private val kind: Kind,
    private val classId: Byte,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val map = p1 as Map<String, Any?>
        // Id 0 maps live items, 1 maps movies, and any other value maps series.
        return when (classId.toInt()) {
            0 -> XtreamSource.liveItem(kind, map)
            1 -> XtreamSource.movieItem(kind, map)
            else -> XtreamSource.seriesItem(kind, map)
        }
    }
}
