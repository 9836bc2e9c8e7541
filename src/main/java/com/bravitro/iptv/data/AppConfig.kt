package com.bravitro.iptv.data

/**
 * Configuração do app: versão, branding e lista de servidores.
 */
data class AppConfig(
    val version: Int = 1,
    val brand: Brand = Brand(),
    val servers: List<DnsServer> = emptyList()
)
