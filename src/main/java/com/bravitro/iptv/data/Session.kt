package com.bravitro.iptv.data

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Estado global da sessão. Ponto único de entrada do login para a UI.
 *
 * Modo "ativado": as listas (URLs + servidores DNS) chegam prontas e o Session
 * tenta uma a uma, em ordem, com fallback automático; cada lista tenta todos
 * os DNS dela antes de desistir.
 */
object Session {
    var config: AppConfig = AppConfig()

    var account: AccountInfo? = null
        private set

    /** Listas ativadas. */
    var playlists: List<PanelPlaylist> = emptyList()
        private set

    /** Índice em [playlists] em que esta sessão conectou. */
    var playlistIndex: Int = 0
        private set

    /** Id e nome da lista em que a sessão conectou. */
    val currentId: Long? get() = playlists.getOrNull(playlistIndex)?.id
    val currentLabel: String get() = playlists.getOrNull(playlistIndex)?.label.orEmpty()

    var source: IptvSource? = null
        /**
         * Every assignment, including the null set by logout, notifies Parental before catalogs
         * are prefetched.
         */
        private set(value) {
            field = value
            Parental.onSource(value)
            // Aquece o catálogo da nova fonte.
            value?.prefetchCatalogs()
        }

    val servers: List<DnsServer> get() = config.servers

    private fun build(server: DnsServer, credentials: Credentials): IptvSource = when (server.type) {
        ServerType.XTREAM -> XtreamSource(
            server = server,
            user = credentials.username,
            pass = credentials.password,
            backups = servers.filter { it.type == ServerType.XTREAM && it.id != server.id },
        )
        ServerType.M3U -> M3uSource(server, credentials.username, credentials.password)
    }

    /** Traduz erros técnicos em mensagem clara para o usuário. */
    private fun friendlyError(e: Throwable?): IllegalStateException {
        val msg = e?.message.orEmpty()
        val nice = when {
            // A blank message or a timeout both get the generic text; the original throwable stays
            // as the cause.
            msg.isBlank() -> "Nenhuma DNS respondeu. Verifique sua internet."
            msg.startsWith("Timed out") -> "Nenhuma DNS respondeu. Verifique sua internet."
            else -> msg
        }
        return IllegalStateException(nice, e)
    }

    /** Escopo que sobrevive ao login (corrotinas das tentativas paralelas). */
    private val raceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Corrida escalonada do "automático": as DNS Xtream largam em cascata, uma
     * a cada 250 ms (ou assim que a anterior falhar). A 1ª a entregar o login
     * vence e as demais são canceladas.
     * Só chamada quando há ≥ 2 DNS Xtream.
     */
    private suspend fun raceLogin(list: List<DnsServer>, credentials: Credentials): Pair<IptvSource, AccountInfo> {
        val winner = CompletableDeferred<Pair<IptvSource, AccountInfo>>()
        val failed = AtomicInteger(0)
        // Sinal em cascata: go[i] libera a DNS i. Cada DNS solta a próxima
        // após 250 ms ou assim que falhar.
        val go = List(list.size) { CompletableDeferred<Unit>() }
        go[0].complete(Unit)

        val jobs = list.mapIndexed { i, server ->
            raceScope.launch {
                go[i].await()
                // A DNS released after a winner exists never starts its login.
                if (winner.isCompleted) return@launch
                val next = go.getOrNull(i + 1)
                // This timer releases the next DNS 250 ms after this one starts, so a slow server
                // does not hold back the cascade.
                val timer = if (next != null) raceScope.launch {
                    delay(250)
                    next.complete(Unit)
                } else null
                try {
                    val s = build(server, credentials)
                    val a = withTimeout(15_000) { s.login() }
                    winner.complete(s to a)
                } catch (e: Throwable) {
                    // Cancellation after a winner is not counted as a failure. A withTimeout
                    // expiry is a CancellationException too, but with no winner yet it counts.
                    if (e is CancellationException && winner.isCompleted) return@launch
                    // A failure releases the next DNS at once instead of waiting out the 250 ms.
                    next?.complete(Unit)
                    // The race fails only when every DNS has failed, or at once on an "inválidos"
                    // message, since the same credentials would fail on the other DNS too.
                    if (failed.incrementAndGet() == list.size ||
                        e.message?.contains("inválidos") == true) {
                        winner.completeExceptionally(friendlyError(e))
                    }
                } finally {
                    timer?.cancel()
                }
            }
        }
        try {
            return winner.await()
        } finally {
            // Runs on success, failure and caller cancellation alike, so no login is left running
            // in raceScope.
            jobs.forEach { it.cancel() }
        }
    }

    suspend fun login(credentials: Credentials): AccountInfo {
        check(servers.isNotEmpty()) { "Nenhuma DNS configurada" }
        val list = if (credentials.serverId == Credentials.AUTO) {
            val lastId = Storage.lastServerId
            // sortedBy is stable: the last used server moves to the front and the rest keep their
            // configured order.
            servers.sortedBy { if (it.id == lastId) 0 else 1 }
        } else {
            // An unknown serverId falls back to the first server.
            listOf(servers.firstOrNull { it.id == credentials.serverId } ?: servers.first())
        }
        // Só o automático com 2+ DNS, todas Xtream, vai pra corrida paralela;
        // o resto segue o caminho sequencial abaixo.
        if (credentials.serverId == Credentials.AUTO && list.size > 1 &&
            list.all { it.type == ServerType.XTREAM }
        ) {
            val (s, a) = raceLogin(list, credentials)
            source = s
            account = a
            Storage.credentials = credentials
            Storage.lastServerId = s.server.id
            return a
        }
        // Tenta cada DNS em ordem; a 1ª que conectar vence.
        var lastError: Throwable? = null
        for (server in list) {
            try {
                val s = build(server, credentials)
                // M3U lists get 90 s against 15 s for Xtream.
                val timeout = if (server.type == ServerType.M3U) 90_000L else 15_000L
                val a = withTimeout(timeout) { s.login() }
                // source and account change only on success, so a failed attempt leaves the
                // previous session in place.
                source = s
                account = a
                Storage.credentials = credentials
                Storage.lastServerId = server.id
                return a
            } catch (e: Throwable) {
                lastError = e
            }
        }
        throw friendlyError(lastError)
    }

    /**
     * Entra automaticamente usando as listas recebidas na ativação. A lista
     * guardada em Storage.lastPlaylistId é tentada primeiro; se não conectar,
     * tenta as outras. Se nenhuma conectar, lança o erro da primeira que falhou.
     */
    suspend fun loginActivated(playlists: List<PanelPlaylist>): AccountInfo? {
        if (playlists.isEmpty()) error("Nenhuma lista cadastrada para este aparelho. Fale com seu revendedor.")
        this.playlists = playlists
        var lastWarn: String? = null
        var lastError: Throwable? = null
        // Stable sort: the stored playlist is tried first and the others keep their order.
        val order = playlists.indices.sortedBy { if (playlists[it].id == Storage.lastPlaylistId) 0 else 1 }
        for (i in order) {
            val p = playlists[i]
            config = config.copy(servers = serversFor(p))
            try {
                val a = login(Credentials(p.username, p.password))
                playlistIndex = i
                Storage.lastPlaylistId = p.id
                DeviceReport.scheduleAfterLogin()
                return a
            } catch (e: Throwable) {
                // Cancellation is rethrown instead of moving on to the next list.
                if (!coroutineContext.isActive) throw e
                // Only the first failure is reported, with the label of its list.
                if (lastError == null) {
                    lastError = e
                    lastWarn = p.label
                }
            }
        }
        if (lastError != null) {
            val more = if (playlists.size > 1) " (as outras listas também não conectaram)" else ""
            throw IllegalStateException("Lista $lastWarn: ${lastError.message ?: "não conectou"}$more", lastError)
        }
        error("Não foi possível conectar.")
    }

    fun logout() {
        source = null
        account = null
        Storage.credentials = null
        // As listas ativadas permanecem.
    }

    /** Resultado do refresh manual: se entrou numa lista e o texto do aviso. */
    class Refreshed(val entered: Boolean, val message: String?)

    /**
     * Reconecta com as listas de [list], tentando primeiro Storage.lastPlaylistId.
     * Sem sessão ativa, equivale a [loginActivated]. Se nenhuma conectar, a
     * sessão anterior é restaurada e volta um aviso; se a lista atual foi
     * bloqueada ("Sua lista..."), o erro é propagado.
     */
    suspend fun refresh(list: List<PanelPlaylist>): Refreshed {
        /**
         * Captured before the loop, because a successful login changes playlists and
         * playlistIndex.
         */
        val currentId = currentId
        val currentLabel = currentLabel
        /**
         * An empty list reaches loginActivated, which throws.
         */
        if (list.isEmpty() || source == null || currentId == null) {
            // Sem conexão ativa: entra como na ativação.
            loginActivated(list)
            return Refreshed(entered = true, message = null)
        }

        // Snapshot da sessão atual pra restaurar se a reconexão falhar.
        val oldConfig = config
        val oldPlaylists = playlists
        val oldIndex = playlistIndex
        val oldLastServerId = Storage.lastServerId
        val oldCredentials = Storage.credentials

        var order = list.sortedBy { if (it.id == Storage.lastPlaylistId) 0 else 1 }
        // Se a preferida não é a atual e a atual ainda existe, tenta só a
        // preferida (se falhar, fica na atual).
        if (order[0].id != currentId && list.any { it.id == currentId }) {
            // Example: current is A, stored preference is B and A is still in the list. Only B is
            // tried, and on failure the session stays on A.
            order = order.take(1)
        }

        var blockedId: Long? = null
        var lastError: Throwable? = null

        for (p in order) {
            config = config.copy(servers = serversFor(p))
            try {
                login(Credentials(p.username, p.password))
                this.playlists = list
                playlistIndex = list.indexOfFirst { it.id == p.id }
                Storage.lastPlaylistId = p.id
                DeviceReport.scheduleAfterLogin()
                val message = when {
                    // Reached only when order was not cut to one entry and the first choice
                    // failed.
                    p.id != order[0].id -> "A lista ${order[0].label} não conectou. Entrou na ${p.label}."
                    p.id == currentId -> "Listas e servidores atualizados."
                    else -> null
                }
                return Refreshed(entered = true, message = message)
            } catch (e: Throwable) {
                if (!coroutineContext.isActive) {
                    // Cancelado: restaura a sessão anterior.
                    restore(oldConfig, oldPlaylists, oldIndex, currentId, oldLastServerId, oldCredentials)
                    throw e
                }
                // Only a "Sua lista" failure is recorded as blocked. Any other error still ends in
                // a restore with a generic reason.
                if (lastError == null && e.message?.startsWith("Sua lista") == true) {
                    lastError = e
                    blockedId = p.id
                }
            }
        }
        // Se a lista atual foi bloqueada, propaga o erro.
        if (lastError != null && blockedId == currentId) {
            throw lastError
        }

        // Nenhuma conectou agora: restaura a sessão anterior e fica na lista atual.
        restore(oldConfig, oldPlaylists, oldIndex, currentId, oldLastServerId, oldCredentials)
        /**
         * The !! holds, because lastError is set only when its message starts with "Sua lista".
         */
        val reason = if (lastError != null) {
            "${order[0].label}: ${lastError.message!!.replaceFirst("Sua lista", "a lista")}"
        } else if (order.size <= 1 && order[0].id != currentId) {
            "A lista ${order[0].label} não conectou."
        } else {
            "Nenhuma lista conectou agora."
        }
        return Refreshed(entered = false, message = "$reason Você continua na $currentLabel.")
    }

    private fun restore(
        config: AppConfig,
        playlists: List<PanelPlaylist>,
        playlistIndex: Int,
        lastPlaylistId: Long,
        lastServerId: String?,
        credentials: Credentials?,
    ) {
        this.config = config
        this.playlists = playlists
        this.playlistIndex = playlistIndex
        Storage.lastPlaylistId = lastPlaylistId
        Storage.lastServerId = lastServerId
        Storage.credentials = credentials
    }

    /**
     * Example: playlist 7 with two DNS gives ids "p7-0" and "p7-1", labelled "<label> · DNS 1" and
     * "<label> · DNS 2". Trailing slashes are trimmed only for Xtream.
     */
    private fun serversFor(p: PanelPlaylist): List<DnsServer> =
        p.dns.mapIndexed { i, raw ->
            val url = if (p.type == ServerType.XTREAM) raw.trimEnd('/') else raw
            DnsServer(
                id = "p${p.id}-$i",
                name = if (p.dns.size > 1) "${p.label} · DNS ${i + 1}" else p.label,
                type = p.type, url = url, epgUrl = p.epgUrl,
            )
        }
}
