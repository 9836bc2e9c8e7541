package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.bravitro.iptv.R
import com.bravitro.iptv.data.Brand

/**
 * Identidade visual da marca, preenchida por [apply]; sem nome, [init] usa o do app.
 * [notice] é a faixa de aviso.
 */
object BrandState {
    var name by mutableStateOf("")
    // cor padrão até chegar a primária da marca
    var primary by mutableStateOf(Color(0xFFE50914))
    var logoUrl by mutableStateOf<String?>(null)
    var notice by mutableStateOf<String?>(null)
    var xcVisual by mutableStateOf<String?>(null)
    var temaCor by mutableStateOf<String?>(null)
    var fundo by mutableStateOf<String?>(null); var logoEstilo by mutableStateOf<String?>(null)
    // ausente ⇒ liberado
    var clientePersonaliza by mutableStateOf(true)

    fun apply(b: Brand) {
        // A null name keeps the current one, while the fields below are overwritten, null
        // included.
        b.name?.let { name = it }
        // parseColor throws on a malformed value, and runCatching drops it so primary keeps its
        // last color.
        b.primaryColor?.let { hex -> runCatching { primary = Color(android.graphics.Color.parseColor(hex)) } }
        // Blank strings become null, so readers only test for null.
        logoUrl = b.logoUrl?.ifBlank { null }
        notice = b.notice?.ifBlank { null }
        xcVisual = b.xcVisual?.ifBlank { null }
        temaCor = b.temaCor?.ifBlank { null }
        fundo = b.fundo?.ifBlank { null }; logoEstilo = b.logoEstilo?.ifBlank { null }
        clientePersonaliza = b.clientePersonaliza ?: true
    }

    // Sem nome da marca: nome e cor do próprio app.
    fun init(context: Context) {
        // Runs only while name is empty, so a later call after apply keeps the brand's name and
        // color.
        if (name.isEmpty()) {
            name = context.getString(R.string.app_name)
            primary = Color(context.getColor(R.color.brand_primary))
        }
    }
}
