package com.bravitro.iptv.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravitro.iptv.player.LivePlayer
import com.bravitro.iptv.player.PlayerLauncher
import java.io.File

object Storage {
    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    var cacheDir: File? = null
        private set

    /**
     * prefs must be assigned before Profiles.init receives it. Any property access before init
     * throws, because prefs is lateinit.
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences("bravitro", Context.MODE_PRIVATE)
        cacheDir = context.cacheDir
        Profiles.init(context, prefs)
    }

    /** Preferências de dados do perfil (Profiles.dataPrefs). */
    private fun dp(): SharedPreferences = Profiles.dataPrefs()

    /**
     * Cache em memória dos favoritos, por perfil + conta (memKey):
     * evita desserializar a lista inteira a cada isFavorite(). Cache
     * atualizado na escrita (toggleFavorite) e limpo na troca de perfil.
     */
    private var favCache: Pair<String, List<Stream>>? = null
    /** Conjunto de chaves dos favoritos — lookup O(1) por item. */
    private var favKeys: Pair<String, Set<String>>? = null
    /** Versão dos favoritos — estado observável, incrementado a cada
     *  mudança dos favoritos ou do perfil. */
    var favVersion by mutableIntStateOf(0)
        private set
    /**
     * Combines the profile id and the account, matching how the fav_ keys are split per profile
     * and account.
     */
    private fun memKey() = "${Profiles.currentId}|${scope()}"

    /**
     * An unparseable stored value reads as null. Assigning null stores null, which
     * SharedPreferences treats as removing the key.
     */
    var credentials: Credentials?
        get() = prefs.getString("creds", null)
            ?.let { runCatching { gson.fromJson(it, Credentials::class.java) }.getOrNull() }
        set(v) { prefs.edit().putString("creds", v?.let { gson.toJson(it) }).apply() }

    /**
     * -1 means no playlist saved, and enteredBefore tests for >= 0.
     */
    var lastPlaylistId: Long
        get() = prefs.getLong("last_playlist", -1L)
        set(v) { prefs.edit().putLong("last_playlist", v).apply() }

    var lastServerId: String?
        get() = prefs.getString("last_server", null)
        set(v) { prefs.edit().putString("last_server", v).apply() }

    /** Já usou o app alguma vez (ativação/playlist/servidor salvos). */
    val enteredBefore: Boolean
        get() = cachedActivation != null || lastPlaylistId >= 0 || lastServerId != null

    /** device_code do aparelho; null = ainda não registrado. */
    var deviceCode: String?
        get() = prefs.getString("device_code", null)
        set(v) { prefs.edit().putString("device_code", v).apply() }

    var deviceToken: String?
        get() = prefs.getString("device_token", null)
        set(v) { prefs.edit().putString("device_token", v).apply() }

    /** Último config recebido (JSON). */
    var cachedConfig: String?
        get() = prefs.getString("config_json", null)
        set(v) { prefs.edit().putString("config_json", v).apply() }

    /** Identidade de marca (JSON), cacheada pra sobreviver sem rede. */
    var cachedBrand: String?
        get() = prefs.getString("brand_json", null)
        set(v) { prefs.edit().putString("brand_json", v).apply() }

    /** Resposta de ativação (JSON) em cache. */
    var cachedActivation: String?
        get() = prefs.getString("activation_json", null)
        set(v) { prefs.edit().putString("activation_json", v).apply() }

    /** Último dia em que o aviso de vencimento apareceu. */
    var expiryWarnedDay: String?
        get() = prefs.getString("expiry_warned", null)
        set(v) { prefs.edit().putString("expiry_warned", v).apply() }

    /** UUID do aparelho guardado localmente. */
    var fallbackDeviceId: String?
        get() = prefs.getString("device_uuid", null)
        set(v) { prefs.edit().putString("device_uuid", v).apply() }

    fun history(): List<HistoryEntry> {
        val all = try {
            gson.fromJson<List<HistoryEntry>>(
                dp().getString("hist_${scope()}", null) ?: return emptyList(),
                object : TypeToken<List<HistoryEntry>>() {}.type
            ) ?: emptyList()
        } catch (e: Throwable) { emptyList<HistoryEntry>() }
        // Entradas adultas nunca aparecem.
        val safe = all.filterNot { Parental.isAdultStream(it.stream) }
        // Agrupa episódios por série: 1 série = 1 entrada (a primeira da
        // lista, ou seja, a mais recente). Episódios usam a chave serie:<id>.
        val seen = HashSet<String>()
        return safe.filter { e ->
            val gk = if (e.episode != null) "serie:${e.stream.key}" else e.key
            // HashSet.add returns false for a key already seen, so only the first entry per group
            // survives. Since saveHistory inserts at index 0, that first entry is the most recent
            // one.
            seen.add(gk)
        }
    }

    fun saveHistory(entry: HistoryEntry) {
        // Remove o anterior da chave, coloca no topo com o horário atual
        // (exceto se passou de 95%) e corta no limite do perfil.
        val all = try {
            // Reads the raw stored list rather than history(), so adult entries and ungrouped
            // episodes are rewritten unchanged. A null or unparseable value becomes an empty list.
            gson.fromJson<List<HistoryEntry>>(
                dp().getString("hist_${scope()}", null),
                object : TypeToken<List<HistoryEntry>>() {}.type
            ) ?: emptyList()
        } catch (e: Throwable) { emptyList<HistoryEntry>() }
        // The old entry for this key is always dropped. When the item is finished it is not
        // re-added, so it leaves the history entirely.
        val list = all.filterNot { it.key == entry.key }.toMutableList()
        // Assistido até o fim: não grava a posição de novo.
        val finished = entry.durationMs > 0 && entry.positionMs > entry.durationMs * 0.95
        if (!finished) {
            list.add(0, entry.copy(watchedAt = System.currentTimeMillis()))
        }
        dp().edit().putString(
            "hist_${scope()}",
            gson.toJson(list.take(Profiles.historyLimit(MAX_HISTORY)))
        ).apply()
    }

    /** Histórico cru num mapa por key — lookup O(1) pelos consumidores. */
    fun historyByKey(): Map<String, HistoryEntry> =
        rawHistory().associateBy { it.key }

    /**
     * Searches the raw list, so adult entries and individual episodes are found here even though
     * history() hides them.
     */
    fun historyFor(key: String): HistoryEntry? =
        rawHistory().firstOrNull { it.key == key }

    /**
     * Rewrites the raw list, so adult entries other than the removed key are preserved.
     */
    fun removeHistory(key: String) {
        dp().edit().putString(
            "hist_${scope()}",
            gson.toJson(rawHistory().filterNot { it.key == key })
        ).apply()
    }

    fun favorites(): List<Stream> {
        val mk = memKey()
        // The cache hits only for the same profile and account. Switching either one changes
        // memKey and forces a reload.
        favCache?.let { if (it.first == mk) return it.second }
        val list = try {
            gson.fromJson<List<Stream>>(
                dp().getString("fav_${scope()}", null) ?: return emptyList<Stream>().also { favCache = mk to it },
                object : TypeToken<List<Stream>>() {}.type
            ) ?: emptyList()
        } catch (e: Throwable) { emptyList() }
        favCache = mk to list
        return list
    }

    fun isFavorite(stream: Stream): Boolean {
        val mk = memKey()
        // The key set is rebuilt lazily from favorites() whenever it is missing or belongs to
        // another profile or account.
        val keys = favKeys?.takeIf { it.first == mk }?.second
            ?: favorites().map { it.key }.toSet().also { favKeys = mk to it }
        return stream.key in keys
    }

    fun toggleFavorite(stream: Stream): Boolean {
        val favs = favorites().toMutableList()
        val removed = favs.removeAll { it.key == stream.key }
        if (!removed) favs.add(0, stream)
        dp().edit().putString("fav_${scope()}", gson.toJson(favs)).apply()
        // Mantém os caches coerentes + avisa observadores.
        favCache = memKey() to favs.toList()
        // Dropped rather than rebuilt, so the next isFavorite rebuilds it from the fresh favCache.
        favKeys = null
        // Compose state, so readers of favVersion recompose after the change.
        favVersion++
        return !removed
    }

    fun recentLive(): List<Stream> {
        val all = try {
            gson.fromJson<List<Stream>>(
                dp().getString("recent_${scope()}", null) ?: return emptyList(),
                object : TypeToken<List<Stream>>() {}.type
            ) ?: emptyList()
        } catch (e: Throwable) { emptyList<Stream>() }
        return all.filterNot { Parental.isAdultStream(it) }  // nunca exibir adulto
    }

    fun addRecentLive(stream: Stream) {
        if (Parental.isAdultStream(stream)) return           // não registra adulto
        // Keeps the newest first, drops duplicates by key and caps the list at 20. The source is
        // the filtered recentLive(), so any stored adult entries are lost on this rewrite.
        val list = (listOf(stream) + recentLive().filterNot { it.key == stream.key }).take(20)
        dp().edit().putString("recent_${scope()}", gson.toJson(list)).apply()
    }

    /** Troca de perfil: limpa caches, avisa observadores e para o player ao vivo. */
    fun onProfileChanged() {
        // Both caches are cleared so nothing from the previous profile is served.
        favCache = null
        favKeys = null
        favVersion++
        PlayerLauncher.lastLiveChannel = null
        // A failure to stop the player is ignored so the profile switch still completes.
        try {
            LivePlayer.stop()
        } catch (_: Throwable) { }
    }

    // Qualidade/visual do player (aba Player)
    var liveFormat: String
        get() = prefs.getString("live_format", "ts") ?: "ts"
        set(v) { prefs.edit().putString("live_format", v).apply() }

    var videoResize: String
        get() = prefs.getString("video_resize", null) ?: "fit"
        set(v) { prefs.edit().putString("video_resize", v).apply() }

    // Visual
    var appLayout: String?
        get() = prefs.getString("app_layout", null)
        set(v) { prefs.edit().putString("app_layout", v).apply() }

    var vodSort: String?
        get() = prefs.getString("vod_sort", null)
        set(v) { prefs.edit().putString("vod_sort", v).apply() }
    // Categorias adultas POR CONTA.
    fun adultCategories(scopeName: String): String? =
        prefs.getString("adult_cats_$scopeName", null)
    /**
     * The key is per account, so each login keeps its own adult category list.
     */
    fun saveAdultCategories(scopeName: String, json: String) {
        prefs.edit().putString("adult_cats_$scopeName", json).apply()
    }

    // Conta atual (username das credenciais) ou "_" sem credenciais.
    private fun scope(): String = credentials?.username ?: "_"

    var xcVisual: String?
        get() = prefs.getString("xc_visual", null)
        set(v) { prefs.edit().putString("xc_visual", v).apply() }
    var xcThemeColor: String?
        get() = prefs.getString("xc_cor", null)
        set(v) { prefs.edit().putString("xc_cor", v).apply() }
    // Fundo do tema.
    var themeBg: String?
        get() = prefs.getString("tema_fundo", null)
        set(v) { prefs.edit().putString("tema_fundo", v).apply() }
    var xcRoundTiles: Boolean
        get() = prefs.getBoolean("xc_round", false)
        set(v) { prefs.edit().putBoolean("xc_round", v).apply() }

    /** Margem segura da tela (TV). */
    var screenMargin: Int
        get() = prefs.getInt("screen_margin", 0)
        set(v) { prefs.edit().putInt("screen_margin", v).apply() }

    /** Escala da INTERFACE em % (100 = normal). */
    var uiScale: Int
        get() = prefs.getInt("ui_scale", 100)
        set(v) { prefs.edit().putInt("ui_scale", v).apply() }

    /** Canal usado no último questionário; null = nunca perguntou. */
    var styleAsk: String?
        get() = prefs.getString("style_ask", null)
        set(v) { prefs.edit().putString("style_ask", v).apply() }
    // "Testar outro canal" — última escolha.
    var styleAskTest: String?
        get() = prefs.getString("style_ask_test", null)
        set(v) { prefs.edit().putString("style_ask_test", v).apply() }

    /* 'Esconder conteúdo adulto' — padrão desligado. */
    var hideAdult: Boolean
        get() = prefs.getBoolean("hide_adult", false)
        set(value) { prefs.edit().putBoolean("hide_adult", value).apply() }

    /* Relatórios de erro: horário do último envio por id. */
    fun reportAt(channelId: Long): Long =
        prefs.getLong("report_$channelId", 0L)
    /**
     * reportAt returns 0 for an id that has never been reported.
     */
    fun setReportAt(channelId: Long, at: Long) {
        prefs.edit().putLong("report_$channelId", at).apply()
    }

    /* Avisos já vistos (ids guardados como texto). */
    fun isNoticeSeen(id: Long): Boolean =
        prefs.getStringSet("seen_notices", emptySet())!!.contains(id.toString())
    fun markNoticeSeen(id: Long) {
        // Copied because the set returned by getStringSet must not be modified in place. The !!
        // relies on the non-null default.
        val seen = prefs.getStringSet("seen_notices", emptySet())!!.toMutableSet()
        seen.add(id.toString())
        prefs.edit().putStringSet("seen_notices", seen).apply()
    }

    /* Controle parental — padrão ligado. */
    var parentalEnabled: Boolean
        get() = prefs.getBoolean("parental_on", true)
        set(value) { prefs.edit().putBoolean("parental_on", value).apply() }
    /* PIN próprio; sem PIN salvo vale o padrão "0000". */
    const val PARENTAL_DEFAULT_PIN = "0000"
    var parentalPin: String
        get() = prefs.getString("parental_pin", null) ?: PARENTAL_DEFAULT_PIN
        set(value) { prefs.edit().putString("parental_pin", value).apply() }

    /* Relatório de crash pendente: gravado com commit (síncrono). */
    fun saveCrash(text: String) {
        // Uses commit instead of apply because the process may die right after a crash, before an
        // asynchronous apply reaches disk.
        prefs.edit().putString("crash_text", text).putLong("crash_at", System.currentTimeMillis()).commit()
    }
    fun pendingCrash(): Pair<String, Long>? {
        val text = prefs.getString("crash_text", null) ?: return null
        return text to prefs.getLong("crash_at", 0L)
    }
    fun clearCrash() {
        prefs.edit().remove("crash_text").remove("crash_at").apply()
    }

    /**
     * Default history size, passed to Profiles.historyLimit.
     */
    private const val MAX_HISTORY = 60
    /** Array JSON cru (sem filtro adulto) — interno: a leitura PÚBLICA
     *  history() filtra; saveHistory/removeHistory reescrevem o cru
     *  (não destrói histórico adulto antigo). */
    private fun rawHistory(): List<HistoryEntry> = try {
        gson.fromJson<List<HistoryEntry>>(
            dp().getString("hist_${scope()}", null) ?: return emptyList(),
            object : TypeToken<List<HistoryEntry>>() {}.type
        ) ?: emptyList()
    } catch (e: Throwable) { emptyList() }
}
