package com.bravitro.iptv.data

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Lê o arquivo de configuração remoto. Ordem de tentativa:
 *  1. online (config.json no servidor) — substitui o cached em caso de sucesso com servidores
 *  2. cache local (último config.json que veio com sucesso)
 *  3. assets/default_config.json (servidores pré-configurados de fábrica)
 */
object RemoteConfig {
    suspend fun load(context: Context): AppConfig {
        val baseUrl = System.getProperty("iptv.config", "https://config-host.example/iptv/config.json")
        // cache-buster (muda a cada minuto).
        val url = baseUrl + (if ("?" in baseUrl) "&" else "?") + "t=${System.currentTimeMillis() / 60000L}"
        // A network or parse failure, or a reply with no servers, falls through to the cache.
        runCatching {
            val text = Net.getString(url, Net.probeClient)
            parse(text).also {
                // SÓ após parse OK (e com servidores) guarda no cache — cache nunca envenena.
                if (it.servers.isNotEmpty()) Storage.cachedConfig = text
            }
        }.getOrNull()
            ?.takeIf { it.servers.isNotEmpty() }
            ?.let { return it }
        // An unparsable cache falls through to the bundled asset.
        Storage.cachedConfig?.let { runCatching { parse(it) }.getOrNull()?.let { return it } }
        // Last resort: errors here reach the caller.
        return context.assets.open("default_config.json").bufferedReader().use { parse(it.readText()) }
    }

    fun parse(text: String): AppConfig {
        val root = JsonParser.parseString(text).asJsonObject
        val brandObj = root.obj("brand") ?: JsonObject()
        val brand = Brand(
            name = brandObj.str("name"),
            primaryColor = brandObj.str("primaryColor"),
            logoUrl = brandObj.str("logoUrl"),
            notice = brandObj.str("notice"),
        )
        // Entries without url are skipped, but i still counts them, so default ids and names
        // follow the source position.
        val servers = (root.get("servers") ?: root.get("dns"))?.objects().orEmpty()
            .mapIndexedNotNull { i, o ->
                val url = o.str("url") ?: return@mapIndexedNotNull null
                // Any type other than "m3u", including none, means Xtream.
                val type = if (o.str("type")?.lowercase() == "m3u") ServerType.M3U else ServerType.XTREAM
                DnsServer(
                    id = o.str("id") ?: "srv$i",
                    name = o.str("name") ?: "Servidor ${i + 1}",
                    type = type,
                    url = if (type == ServerType.XTREAM) url.trimEnd('/') else url,
                    epgUrl = o.str("epgUrl"),
                )
            }
        return AppConfig(root.int("version"), brand, servers)
    }
}
