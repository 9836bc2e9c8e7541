package com.bravitro.iptv.data

/**
 * Perfil — cada um com dados próprios (ver [Profiles.dataPrefs]).
 * ⚠️ [id] é a CHAVE estável do perfil (usada nos arquivos de dados); NUNCA reutilize/mude.
 */
data class Profile(
    val id: Int,
    val name: String,
    val color: Int = 0,          // índice em Profiles.COLORS
    val kids: Boolean = false,   // perfil Kids
    val kidsPin: Boolean = true, // Kids: exige PIN ao sair?
)
