package com.bravitro.iptv.data

/**
 * Um canal, filme ou série. Vai para o disco via Gson (favoritos, histórico,
 * recentes), então só guarda campos simples; [key] é derivada.
 */
data class Stream(
    val kind: Kind,
    val id: String,
    val name: String,
    val image: String?,
    val categoryId: String,
    val epgId: String? = null,
    val directUrl: String? = null,
    val number: Int = 0,
    val ext: String? = null,
    val plot: String? = null,
    val rating: String? = null,
    val genre: String? = null,
    val added: Long = 0L,
    val backdrop: String? = null,
    val details: String? = null,
) {
    /** Identidade estável entre sessões: tipo + id. */
    val key: String get() = "$kind:$id"
}

data class Episode(
    val id: String,
    val season: Int,
    val number: Int,
    val title: String,
    val image: String?,
    val ext: String? = null,
    val plot: String? = null,
    val duration: String? = null,
    val directUrl: String? = null,
)

/** Posição salva de um filme ou episódio ("Continuar assistindo"). */
data class HistoryEntry(
    val key: String,
    val title: String,
    val image: String?,
    val stream: Stream,
    val episode: Episode? = null,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val watchedAt: Long = 0,
) {
    /** Fração assistida, 0..1; 0 sem duração conhecida. */
    val progress: Float get() =
        if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
}

/** Aviso do painel, mostrado uma vez. */
data class PanelNotice(val id: Long, val title: String?, val message: String)

/** Banner do painel (imagem 2:1); só kind "geral" aparece no Início. */
data class PanelBanner(val id: Long, val kind: String, val title: String?, val imageUrl: String)
