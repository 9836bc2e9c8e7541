package com.bravitro.iptv.data

/**
 * Categoria de conteúdo, identificada por `id` e exibida por `name`.
 */
data class Category(val id: String, val name: String)
