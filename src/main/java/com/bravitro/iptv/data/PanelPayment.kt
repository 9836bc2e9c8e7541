package com.bravitro.iptv.data

import java.net.URLEncoder

/**
 * Configuração de recebimento do painel: dados do Pix e aviso por WhatsApp
 * (número do wa.me e mensagem).
 */
data class PanelPayment(
    val pixCode: String? = null,
    val pixName: String? = null,
    val amount: String? = null,
    val whatsapp: String? = null,     // "phone" usado no link wa.me
    val whatsappText: String? = null, // template com {code}
) {
    /** Link wa.me/<whatsapp>?text=<mensagem com o código>, ou null se não houver WhatsApp. */
    fun whatsappLink(code: String): String? {
        val wa = whatsapp ?: return null
        // With no template the message is empty; every "{code}" occurrence is replaced.
        val text = (whatsappText ?: "").replace("{code}", code)
        // URLEncoder writes spaces as "+", which wa.me would show literally, so they are turned
        // into "%20".
        val encoded = URLEncoder.encode(text, "UTF-8").replace("+", "%20")
        return "https://wa.me/$wa?text=$encoded"
    }
}
