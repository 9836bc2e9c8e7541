package com.bravitro.iptv.data

/** Playlist cadastrada no painel. */
data class PanelPlaylist(
    val id: Long,
    val label: String,
    val type: ServerType,
    val username: String,
    val password: String,
    val dns: List<String>,
    val epgUrl: String?,
)
