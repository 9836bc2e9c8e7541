/*
 * Talks to the activation panel over HTTP JSON and turns its replies into an ActivationState that
 * the rest of the app reads through last. check drives the flow: it registers when no token is
 * stored, posts the status request, re-registers once on 401, flushes a pending crash report, then
 * parses the reply and caches it in Storage. Network failures and bad panel replies become
 * PanelUnreachable, which check catches and answers from the cached activation. The token, device
 * code, fallback device id and cached JSON all live in Storage, so register must succeed before
 * any authenticated call.
 */
package com.bravitro.iptv.data

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.bravitro.iptv.DeviceInfo
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.bravitro.iptv.data.NetKt.obj
import com.bravitro.iptv.data.NetKt.objects
import com.bravitro.iptv.data.NetKt.str

/**
 * Cliente do painel de ativação.
 *
 * Três chamadas (status agrega tudo; cadastro quando não há token; falha de log vai junto):
 *   POST /api/app/register  { hw_id, platform, model, app_version } → { token, code }
 *   POST /api/app/status    Bearer token, { app_version, version_code, app } → estado +
 *                           playlists + avisos + banners + update + marca(brand)
 *   POST /api/app/crash     { text, happened_at, app_version } — só se houver crash pendente
 * Identidade = ANDROID_ID válido; sem ele, um UUID persistido.
 */
object Activation {
    /**
     * Shared media type for every JSON request body built by post.
     */
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** Estado mais recente. */
    var last: ActivationState? = null
        /**
         * Only check assigns this, both on a live reply and on the offline fallback, so it may
         * hold a state flagged offline.
         */
        private set
    /**
     * Set only after a successful online check, never on the cached fallback; volatile so readers
     * on other threads see the latest write.
     */
    @Volatile var lastCheckAt: Long = 0
    /**
     * 10 × 60 × 1000 = 600000 ms.
     */
    val CHECK_EVERY_MS = 10 * 60 * 1000L

    val revoked = MutableStateFlow<ActivationState?>(null)

    /**
     * An ANDROID_ID equal to this value is treated as unusable.
     */
    private const val BAD_ANDROID_ID = "9774d56d682e549c"

    /** hw_id estável. */
    fun hardwareId(context: Context): String {
        // Any failure reading the setting counts as no ANDROID_ID.
        val aid = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (_: Throwable) {
            null
        }
        // An id is accepted only if it is non-blank, differs from BAD_ANDROID_ID and has at least
        // 8 characters; the prefix shows which source the id came from.
        if (!aid.isNullOrBlank() && aid != BAD_ANDROID_ID && aid.length >= 8) return "aid:$aid"
        // The random UUID is created once and persisted, so later calls return the same uuid-based
        // id.
        val u = Storage.fallbackDeviceId ?: UUID.randomUUID().toString().also {
            Storage.fallbackDeviceId = it
        }
        return "uuid:$u"
    }

    /** Identidade visual cacheada do painel; null se ausente ou inválida. */
    fun cachedBrand(): Brand? = Storage.cachedBrand?.let {
        // A stored string that is not a JSON object, or that fails to parse, yields null instead
        // of throwing.
        try {
            parseBrand(JsonParser.parseString(it).asJsonObject)
        } catch (_: Throwable) {
            null
        }
    }

    /** Cadastra se preciso, consulta o status e, com o painel inacessível, cai no cache. */
    suspend fun check(context: Context): ActivationState {
        try {
            // register throws PanelUnreachable on failure, which lands in the cache fallback
            // below.
            if (Storage.deviceToken == null) register(context)
            var (code, body) = post("/api/app/status", statusBody(), Storage.deviceToken)
            // Only one retry: if the fresh token also gets 401, the non-200 check below turns it
            // into PanelUnreachable.
            if (code == 401) { // token recusado → recadastra uma vez
                register(context)
                val retry = post("/api/app/status", statusBody(), Storage.deviceToken)
                code = retry.first; body = retry.second
            }
            // Any non-200 code or non-JSON body, including 403 or 500, is handled like a network
            // outage and falls back to the cache.
            if (code != 200 || body == null) throw PanelUnreachable(IOException("status HTTP $code"))

            // Crash reports go out only after a successful status call.
            sendPendingCrash()

            val state = parse(body)
            Updater.offer(Updater.parse(obj(body, "update")))
            // Only an active reply is cached; any other status clears the cache, so the offline
            // path can never revive a non-active state.
            Storage.cachedActivation = if (state.status == ActStatus.ACTIVE) body.toString() else null
            // Stored even when the status is not active; an absent brand object clears it.
            Storage.cachedBrand = obj(body, "brand")?.toString()
            last = state
            lastCheckAt = System.currentTimeMillis()
            return state
        } catch (offline: PanelUnreachable) {
            // Painel inacessível: usa a última ativação cacheada, marcada como vencida
            // se o prazo já passou; sem cache, relança o erro.
            val cached = Storage.cachedActivation
                ?.let { runCatching { parse(JsonParser.parseString(it).asJsonObject) }.getOrNull() }
                ?.let {
                    // block_at wins over expires_at. E.g. blockAtMs=1000 with now=2000 gives
                    // EXPIRED even if expiresAtMs lies in the future.
                    val ms = it.blockAtMs ?: it.expiresAtMs
                    val vencido = ms != null && ms < System.currentTimeMillis()
                    it.copy(status = if (vencido) ActStatus.EXPIRED else it.status, offline = true)
                }
            // With no cache, or an unparsable one, the original PanelUnreachable propagates to the
            // caller.
            val fallback = cached ?: throw offline
            last = fallback
            return fallback
        }
    }

    private fun statusBody() = com.google.gson.JsonObject().apply {
        addProperty("app_version", "6.7")
        addProperty("version_code", 48)
        addProperty("app", "pro")
    }

    /**
     * Overwrites the stored token and code, which is how a 401 in check gets a new token.
     */
    private suspend fun register(context: Context) {
        val body = com.google.gson.JsonObject().apply {
            addProperty("hw_id", hardwareId(context))
            addProperty("platform", if (DeviceInfo.isTv) "android-tv" else "android")
            addProperty("model", "${Build.MANUFACTURER} ${Build.MODEL}".trim())
            addProperty("app_version", "6.7")
        }
        val (code, json) = post("/api/app/register", body)
        val token = json?.let { str(it, "token") }
        val devCode = json?.let { str(it, "code") }
        // All three are required; a 200 missing token or code still counts as a failed
        // registration.
        if (code != 200 || token == null || devCode == null) {
            throw PanelUnreachable(IOException("cadastro HTTP $code"))
        }
        Storage.deviceToken = token
        Storage.deviceCode = devCode
    }

    private suspend fun sendPendingCrash() {
        val text = Storage.pendingCrash() ?: return
        val token = Storage.deviceToken ?: return
        val body = com.google.gson.JsonObject().apply {
            addProperty("text", text.first)
            addProperty("happened_at", text.second)
            addProperty("app_version", "6.7")
        }
        // runCatching absorbs PanelUnreachable. The crash is cleared on 200–499, so a 4xx
        // rejection is not resent; 5xx or a network error keeps it for the next check.
        runCatching { post("/api/app/crash", body, token) }
            .onSuccess { (code, _) -> if (code in 200..499) Storage.clearCrash() }
    }

    /**
     * POST ao painel. Retorna (código HTTP, corpo JSON ou null). Erro de rede vira
     * PanelUnreachable; qualquer resposta HTTP, mesmo 4xx/5xx, é devolvida a quem chama.
     */
    private suspend fun post(path: String, body: com.google.gson.JsonObject, token: String? = null):
        Pair<Int, com.google.gson.JsonObject?> = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed so a base ending in "/" plus "/api/app/status" yields a
        // single slash.
        val url = System.getProperty("iptv.panel", "https://panel.example").trimEnd('/') + path
        val rb = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0")
            .post(body.toString().toRequestBody(JSON))
        if (token != null) rb.header("Authorization", "Bearer $token")
        try {
            // use closes the response. A body that is not a JSON object gives a null json but the
            // HTTP code is still returned; only IOException is converted.
            Net.probeClient.newCall(rb.build()).execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                resp.code to json
            }
        } catch (e: IOException) {
            throw PanelUnreachable(e)
        }
    }

    /** GET autenticado; null sem token ou em qualquer falha. */
    suspend fun panelGet(path: String): com.google.gson.JsonObject? = withContext(Dispatchers.IO) {
        // Without a token no request is made.
        val token = Storage.deviceToken ?: return@withContext null
        val req = Request.Builder()
            .url(System.getProperty("iptv.panel", "https://panel.example").trimEnd('/') + path)
            .header("User-Agent", "Mozilla/5.0")
            .header("Authorization", "Bearer $token")
            .get().build()
        // Network errors, non-2xx codes and non-object bodies all end as null.
        runCatching {
            Net.probeClient.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject
            }
        }.getOrNull()
    }

    /** POST autenticado; true em 2xx, false sem token ou em qualquer falha. */
    suspend fun panelPost(path: String, body: com.google.gson.JsonObject): Boolean {
        val token = Storage.deviceToken ?: return false
        // getOrDefault also catches the PanelUnreachable thrown by post.
        return runCatching { post(path, body, token).first in 200..299 }.getOrDefault(false)
    }

    private fun parse(b: com.google.gson.JsonObject): ActivationState {
        // A missing or unknown status string maps to PENDING.
        val status = when (str(b, "status")) {
            "active" -> ActStatus.ACTIVE
            "expired" -> ActStatus.EXPIRED
            "blocked" -> ActStatus.BLOCKED
            else -> ActStatus.PENDING
        }
        val client = obj(b, "client")
        val playlists = b["playlists"]?.let { objects(it) }.orEmpty().mapNotNull { pl ->
            val urls = pl["dns"]?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString?.takeIf { s -> s.isNotBlank() } }
                .orEmpty()
            val type = if (str(pl, "type") == "m3u") ServerType.M3U else ServerType.XTREAM
            val user = str(pl, "username").orEmpty()
            val pass = str(pl, "password").orEmpty()
            // Sem DNS, ou Xtream sem usuário/senha, a lista é ignorada.
            if (urls.isEmpty() || type == ServerType.XTREAM && (user.isEmpty() || pass.isEmpty())) null else
                PanelPlaylist(
                    id = str(pl, "id")?.toDoubleOrNull()?.toLong() ?: 0,
                    label = str(pl, "label") ?: "Lista",
                    type = type,
                    username = user,
                    password = pass,
                    dns = urls,
                    epgUrl = str(pl, "epg_url"),
                )
        }
        val notices = objects(b["notices"] ?: com.google.gson.JsonArray()).let { it }.let { list ->
            b["notices"]?.let { objects(it) }.orEmpty()
        }.mapNotNull { n ->
            // Sem id ou sem mensagem, o aviso é ignorado.
            val id = str(n, "id")?.toDoubleOrNull()?.toLong() ?: return@mapNotNull null
            PanelNotice(id, str(n, "title"), str(n, "message")
                ?: return@mapNotNull null)
        }
        // Banner sem imagem é ignorado.
        val banners = b["banners"]?.let { objects(it) }.orEmpty().mapNotNull { bn ->
            PanelBanner(
                id = str(bn, "id")?.toDoubleOrNull()?.toLong() ?: 0,
                kind = str(bn, "kind") ?: "geral",
                title = str(bn, "title"),
                imageUrl = str(bn, "image_url") ?: return@mapNotNull null,
            )
        }
        // Falls back to the stored registration code, or an empty string if none.
        val code = str(b, "code") ?: Storage.deviceCode.orEmpty()
        val brand = parseBrand(obj(b, "brand"))
        return ActivationState(
            status = status,
            code = code,
            brand = brand,
            clientName = client?.let { str(it, "name") },
            // client.expires_at; se ausente, expires_at da raiz.
            expiresAtMs = (client?.let { str(it, "expires_at") }
                ?: str(b, "expires_at"))
                ?.toDoubleOrNull()?.toLong(),
            expirySource = client?.let { str(it, "expiry_source") },
            blockAtMs = client?.let { str(it, "block_at") }?.toDoubleOrNull()?.toLong(),
            payment = obj(b, "payment")?.let { p ->
                PanelPayment(str(p, "pix_code"), str(p, "pix_name"),
                    str(p, "amount"), str(p, "whatsapp"),
                    str(p, "whatsapp_text"))
            }?.takeIf { it.pixCode != null || it.whatsapp != null },
            playlists = playlists,
            notices = notices,
            banners = banners,
        )
    }

    /**
     * A null object yields a Brand with every field null. clientePersonaliza is null when absent,
     * false for "false" or "0" after trim and lowercase (so " False " is false), and true for
     * anything else.
     */
    private fun parseBrand(o: com.google.gson.JsonObject?) = Brand(
        name = o?.let { str(it, "brand_name") },
        primaryColor = o?.let { str(it, "brand_color") },
        logoUrl = o?.let { str(it, "brand_logo_url") },
        notice = o?.let { str(it, "support_text") },
        xcVisual = o?.let { str(it, "xc_visual") },
        temaCor = o?.let { str(it, "tema_cor") },
        fundo = o?.let { str(it, "fundo") },
        logoEstilo = o?.let { str(it, "logo_estilo") },
        clientePersonaliza = o?.let { str(it, "cliente_personaliza") }
            ?.trim()?.lowercase()?.let { it != "false" && it != "0" },
    )
}
