package com.bravitro.iptv.data

/**
 * Estado de ativação de um cliente, com branding, expiração e dados do painel.
 *
 * Campos além de status, código e brand são opcionais, com fallback.
 */
data class ActivationState(
    val status: ActStatus,
    val code: String,
    val brand: Brand,
    val clientName: String? = null,
    /** Epoch ms de expiração. */
    val expiresAtMs: Long? = null,
    /** Origem da data de expiração. */
    val expirySource: String? = null,
    val blockAtMs: Long? = null,
    
    // Propriedades do Painel Web
    val payment: PanelPayment? = null,
    val playlists: List<PanelPlaylist> = emptyList(),
    val notices: List<PanelNotice> = emptyList(),
    val banners: List<PanelBanner> = emptyList(),
    val offline: Boolean = false
)
