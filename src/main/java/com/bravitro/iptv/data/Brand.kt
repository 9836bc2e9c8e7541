package com.bravitro.iptv.data

/**
 * Tema/branding do cliente.
 *
 * Todos os campos são opcionais.
 */
data class Brand(
    val name: String? = null,
    val primaryColor: String? = null,
    val logoUrl: String? = null,
    val notice: String? = null,
    val xcVisual: String? = null,

    /** Cor do tema. */
    val temaCor: String? = null,
    /** URL da imagem de fundo. */
    val fundo: String? = null,
    /** Estilo do logo. */
    val logoEstilo: String? = null,
    /** Se o cliente personaliza o branding. */
    val clientePersonaliza: Boolean? = null,
)
