package com.bravitro.iptv.data

/**
 * Default serverId is AUTO when the caller picks no server.
 */
data class Credentials(
    val username: String,
    val password: String,
    /** id do servidor; padrão [AUTO]. */
    val serverId: String = AUTO
) {
    companion object { const val AUTO = "auto" }
}
