/*
 * Reports the current playlist to the panel at most once per 20 hours, starting 90 seconds after
 * login on a background IO scope. The JSON body gathers catalog counts per kind from the session
 * source, the account expiry and, for Xtream playlists, a timed probe of up to eight server bases.
 * The send time is stored per playlist id only after a successful post, so a failed post leaves
 * the next login free to retry.
 */
package com.bravitro.iptv.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * Reporte do aparelho ao painel.
 * Máx 1x a cada 20h por playlist.
 *
 * Payload: contagem por tipo, validade da lista, saúde dos DNS.
 */
object DeviceReport {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * 20 hours: 20×60×60×1000 = 72,000,000 ms.
     */
    private const val EVERY_MS = 20L * 60 * 60 * 1000

    private suspend fun send() {
        val pl = Session.playlists.getOrNull(Session.playlistIndex) ?: return
        val now = System.currentTimeMillis()
        // Example: a report 10h ago gives 36,000,000 < 72,000,000, so nothing is sent.
        if (now - Storage.reportAt(pl.id) < EVERY_MS) return
        val source = Session.source ?: return

        val body = JsonObject().apply {
            addProperty("playlist_id", pl.id)
            // validade da lista, vinda da conta da sessão
            val expMs = Session.account?.expiresAtMs
            // Xtream playlists always carry the field, written as 0 when no expiry is known.
            if (pl.type == ServerType.XTREAM || expMs != null) {
                addProperty("list_expires_at", expMs ?: 0L)
            }

            // Each count is guarded separately, so one failing kind only drops its own field.
            runCatching { addProperty("live", source.searchCatalog(Kind.LIVE).size) }
            runCatching { addProperty("movies", source.searchCatalog(Kind.MOVIE).size) }
            runCatching { addProperty("series", source.searchCatalog(Kind.SERIES).size) }

            // saúde dos DNS
            if (pl.type == ServerType.XTREAM) {
                val arr = JsonArray()
                pl.dns.take(8).forEach { base ->
                    val clean = base.trimEnd('/')
                    val url = "$clean/player_api.php?username=" +
                        URLEncoder.encode(pl.username, "UTF-8") +
                        "&password=" + URLEncoder.encode(pl.password, "UTF-8")
                    val t0 = System.currentTimeMillis()
                    val ok = runCatching {
                        val r = Net.probeClient.newCall(
                            Request.Builder().url(url).header("User-Agent", NetKt.USER_AGENT).build()
                        ).execute()
                        // A base is healthy only with a successful status and a body containing
                        // user_info; any exception counts as failure.
                        r.use { it.isSuccessful && it.body?.string()?.contains("user_info") == true }
                    }.getOrDefault(false)
                    arr.add(JsonObject().apply {
                        addProperty("url", clean)
                        addProperty("ok", ok)
                        if (ok) addProperty("ms", System.currentTimeMillis() - t0)
                    })
                }
                add("dns", arr)
            }
        }
        val sent = Activation.panelPost("/api/app/report", body)
        if (sent) Storage.setReportAt(pl.id, now)
    }

    /** Fire-and-forget: envia o reporte 90s depois do login. */
    fun scheduleAfterLogin() {
        scope.launch {
            delay(90_000)
            // Failures are swallowed so the fire-and-forget job ends quietly.
            runCatching { send() }
        }
    }
}
