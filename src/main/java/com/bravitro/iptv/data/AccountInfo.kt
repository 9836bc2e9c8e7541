package com.bravitro.iptv.data

/** Informações da conta. */
data class AccountInfo(
    val username: String,
    val status: String? = null,
    val expiresAtMs: Long? = null,       // validade (epoch ms)
    val maxConnections: String? = null,
    val activeConnections: String? = null
)
