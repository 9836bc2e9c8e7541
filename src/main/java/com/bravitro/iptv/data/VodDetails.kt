package com.bravitro.iptv.data

/** Metadados opcionais de um vídeo. */
data class VodDetails(
    val logo: String? = null, val year: String? = null, val genre: String? = null,
    val duration: String? = null, val mpaa: String? = null, val rating: String? = null,
    val rottenRating: String? = null, val tmdbRating: String? = null, val director: String? = null,
    val cast: String? = null, val plot: String? = null, val backdrop: String? = null,
    val poster: String? = null,
)
