package com.bravitro.iptv.data

/**
 * Informações sobre uma atualização do app.
 * 
 * @param versionCode Versão numérica
 * @param versionName Versão legível
 * @param notes Notas de atualização (opcional)
 * @param mandatory Se a atualização é obrigatória
 * @param url URL de download do APK
 * @param size Tamanho do arquivo em bytes
 * @param sha256 Checksum SHA-256 (opcional)
 */
data class AppUpdate(
    val versionCode: Int,
    val versionName: String,
    val notes: String?,
    val mandatory: Boolean,
    val url: String,
    val size: Long,
    val sha256: String?
)
