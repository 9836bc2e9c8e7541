/*
 * Keeps one shared ExoPlayer for live TV and reuses it from channel to channel. play() resets the
 * per-channel state and calls startUrl, which loads one candidate URL and starts the watch loop.
 * On slow connections the watch loop moves to the next URL, and on errors the listener does the
 * same. When both run out they call fail(), which within the first minute may switch to a sibling
 * stream, or else gives up with a message. A health loop every 2 s stops playback nobody sees and
 * calls reconnectSame on stalls, which retries the same URL up to three times. All coroutines run
 * on the main dispatcher and share the object's fields.
 */
package com.bravitro.iptv.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.bravitro.iptv.data.NetKt
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bravitro.iptv.player.LivePlayerKt.connectingText
import com.bravitro.iptv.player.LivePlayerKt.httpCodeOf
import com.bravitro.iptv.player.LivePlayerKt.liveFailText

/**
 * Player ÚNICO da TV ao vivo: um só ExoPlayer, reaproveitado de canal em canal.
 */
@OptIn(UnstableApi::class)
object LivePlayer {
    /**
     * Set by startUrl to the URL being loaded and cleared by giveUp, stop and release; null also
     * switches off the health checks and the ENDED reconnect.
     */
    var currentUrl: String? = null
        private set
    /**
     * Key of the channel actually loaded; after a sibling switch it differs from chosenKey.
     */
    var currentKey: String? = null
        private set

    /**
     * SupervisorJob keeps one failed child from cancelling the scope for later launches;
     * Main.immediate keeps every player call on the main thread.
     */
    private val main = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Buffering counts as playing; only idle, ended, another URL or no player gives false.
     */
    fun isPlaying(url: String): Boolean =
        instance?.let { currentUrl == url && it.playbackState != Player.STATE_IDLE && it.playbackState != Player.STATE_ENDED } ?: false

    /**
     * Also matches chosenKey, so a channel swapped for a sibling still counts as playing under the
     * key the user picked.
     */
    fun isPlayingKey(key: String): Boolean =
        instance?.let { (currentKey == key || chosenKey == key) && it.playbackState != Player.STATE_IDLE && it.playbackState != Player.STATE_ENDED } ?: false

    internal var instance: ExoPlayer? = null

    /** Canal que está no ar. */
    var currentChannel by mutableStateOf<Stream?>(null)
        private set

    /** Mensagem mostrada por cima do vídeo durante a conexão ou a troca. Some ao tocar. */
    var status by mutableStateOf<String?>(null)
        internal set

    private var switchJob: Job? = null

    /**
     * Saved by play so that fail and switchTo can start playback later; while null, sibling
     * switching and switchTo do nothing.
     */
    private var appCtx: Context? = null

    /** Evita testar duas vezes a mesma irmã na mesma troca de canal. */
    private val tried = HashSet<String>()

    /** Canal pedido no início da cadeia, antes de qualquer troca por irmã. */
    var chosenKey: String? = null
        private set

    /** O texto mostrado não é o da última tentativa: é o do primeiro erro real da cadeia. */
    private var chosenError: PlaybackException? = null

    private val medida = Medida("ao vivo")

    /**
     * Receives the first real error of the chain, or the current error when a sibling has no URLs.
     */
    var onFailed: ((PlaybackException) -> Unit)? = null
    /**
     * Time the health loop first saw smooth playback; 60 s of it resets the reconnect budget, and
     * every start or reconnect zeroes it.
     */
    internal var stableSince = 0L
    /** Avisa quando trocou por uma irmã. */
    var onSibling: ((Stream) -> Unit)? = null

    /**
     * Does nothing when urlIdx is past the end of urls.
     */
    internal fun startUrl(player: ExoPlayer) {
        urls.getOrNull(urlIdx)?.let { url ->
            if (currentUrl != null && (urlIdx > 0 || reconnecting)) {
                medida.log("reabrindo: DNS ${urlIdx + 1} de ${urls.size}" + if (reconnecting) " (vigia)" else "")
            }
            currentUrl = url
            started = false  // só marca tocado DE VERDADE (STATE_READY), não ao começar
            stableSince = 0L
            // Clears the frame tracking so counts from the previous URL cannot count as movement
            // here.
            framesMoving = false; lastFrames = -1
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
            player.playWhenReady = true
            // startedAt is the base for the per-URL seconds in watch.
            startedAt = System.currentTimeMillis()
            watch(player)
        }
    }

    internal fun fail(e: PlaybackException, siblings: Boolean = true) {
        done()
        // Records only the first error while the chosen channel is still loaded, so errors from
        // siblings never replace it.
        if (currentKey == chosenKey && chosenError == null) chosenError = e
        val ep = currentChannel
        // Só procura irmãs no primeiro minuto da cadeia.
        val withinTheMinute = System.currentTimeMillis() - chainStart < 60_000
        if (ep != null && siblings && withinTheMinute &&
            LiveSiblings.eligible(e)) {
            // An exception from LiveSiblings.of counts as no siblings; keys already in tried are
            // skipped.
            val sib = runCatching { LiveSiblings.of(ep) }.getOrElse { emptyList() }
                .firstOrNull { it.key !in tried }
            val ctx = appCtx
            if (sib != null && ctx != null) {
                tried += sib.key
                trace("versão irmã: ${sib.name}")
                status = "Canal fora do ar. Trocando para ${sib.name}"
                // Stored in switchJob so a new play, a reconnect or giveUp cancels the pending
                // switch; connecting is true meanwhile.
                switchJob = main.launch {
                    // Dá tempo de ler a mensagem antes de trocar.
                    delay(1000)
                    // A missing source gives an empty list and leads to the failure branch.
                    val urls = Session.source?.playUrls(sib).orEmpty()
                    if (urls.isEmpty()) {
                        status = liveFailText(e)
                        onFailed?.invoke(e)
                    } else {
                        // chain = false keeps tried, chainStart, chosenKey, chosenError and the
                        // reconnect count.
                        play(ctx, urls, sib.key, sib, chain = false)
                        onSibling?.invoke(sib)
                    }
                }
                // Returns before giveUp, so the error message is not shown while the switch is
                // pending.
                return
            }
        }
        if (!withinTheMinute) trace("passou de 60 s com as irmãs: desistiu")
        val real = chosenError ?: e
        giveUp(liveFailText(real))
        onFailed?.invoke(real)
    }

    /** Mostra a mensagem e PARA o player de vez. */
    private fun giveUp(text: String) {
        // done() clears status first, and status is set again at the end, so the final text stays
        // on screen.
        done()
        switchJob?.cancel()
        // Clearing the items keeps the player idle, so isPlaying is false and a new play reloads.
        instance?.stop(); instance?.clearMediaItems()
        currentUrl = null
        reconnecting = false
        status = text
    }

    /**
     * Leaves switchJob running; callers that must stop a pending switch cancel it themselves.
     */
    private fun done() {
        watchJob?.cancel(); status = null
    }

    private var watchJob: Job? = null
    private var healthJob: Job? = null
    private var hiddenSince = 0L
    @Volatile
    var fullscreen = false

    /** Os frames já andaram desde que esta DNS abriu. */
    private var framesMoving = false

    internal fun trace(event: String) {
        // Tenths of a second: 12 345 ms becomes 123, then 12.3.
        val dt = (System.currentTimeMillis() - chanStart) / 100 / 10.0
        medida.log("${currentChannel?.name ?: "canal"} · $event · DNS ${urlIdx + 1} de ${urls.size} · $dt s")
    }

    /** Vigia da conexão: mostra o progresso, pula de DNS quando demora e desiste no limite. */
    private fun watch(player: ExoPlayer) {
        // Cancels the earlier watcher, so only one runs.
        watchJob?.cancel(); watchJob = main.launch {
            var tot = 0L
            while (true) {
                // Seconds on this URL; tot below counts from chanStart, which play and each
                // reconnect reset.
                val sec = ((System.currentTimeMillis() - startedAt) / 1000).toInt()
                val more = urlIdx < urls.size - 1
                // While reconnecting, a special text is shown for 6 s, with the seconds from 2 s
                // on.
                status = if (reconnecting && sec < 6) {
                    "Imagem travou: reconectando… ${if (sec >= 2) "$sec s" else ""}".trim()
                } else connectingText(sec, urlIdx, urls.size)
                tot = (System.currentTimeMillis() - chanStart) / 1000
                // 30 s in total per channel: with 3 URLs, the first is dropped at 10 s, the second
                // at 20 s, and the third ends at tot 30.
                if (tot >= 30) break
                // The last URL may take up to 25 s; any other is dropped after 10 s.
                if (!more) { if (sec >= 25) break } else if (sec >= 10) {
                    trace("sem resposta em $sec s: próxima DNS")
                    // return@launch ends this watcher; startUrl starts a fresh one through watch.
                    urlIdx++; startUrl(player); return@launch
                }
                delay(1000)
            }
            trace("sem resposta em $tot s")
            player.stop()
            // A timeout while reconnecting does not look for siblings.
            fail(PlaybackException("sem resposta", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT),
                siblings = !reconnecting)
        }
    }

    /**
     * Built once with the application context; later calls return the same player.
     */
    fun get(context: Context): ExoPlayer =
        instance ?: build(context.applicationContext).also { instance = it }

    internal var urlIdx = 0

    private var chainStart = 0L

    /**
     * Set by reconnectSame and cleared by playing, play or giveUp; it changes the status text and
     * turns off sibling search.
     */
    internal var reconnecting = false
    private fun build(context: Context): ExoPlayer {
        // Connect timeout 10 s, read timeout 20 s; cross-protocol redirects let http and https
        // redirect to each other.
        val http = DefaultHttpDataSource.Factory().setUserAgent(NetKt.USER_AGENT)
            .setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(10000).setReadTimeoutMs(20000)
        val player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(context).setDataSourceFactory(http)
                    .setLoadErrorHandlingPolicy(QuickFail { currentUrl })
            )
            .setLoadControl(DefaultLoadControl.Builder().setBufferDurationsMs(15000, 60000, 2500, 5000).build())
            .build().apply {
                addListener(listener)
                addListener(medida)
            }.also {
                medida.setPlayer(it)
                // Starts the health loop with the player; release cancels it and the next build
                // starts it again.
                health()
            }
        return player
    }

    /**
     * True while a sibling switch or a reconnect delay is pending.
     */
    val connecting: Boolean get() = switchJob?.isActive == true

    /**
     * Two errors in a row with the same 4xx code mark the channel as down.
     */
    private var lastHttp: Int? = null

    /**
     * lastReload gates health reconnects to at most one per 10 s; stuckSince marks when a stall
     * began.
     */
    internal var lastReload = 0L
    internal var startedAt = 0L
    internal var stuckSince = 0L

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY) started = true
            // A null status means normal playback; during a connection attempt ENDED is left to
            // the watcher.
            if (state == Player.STATE_ENDED && currentUrl != null && status == null) {
                // O servidor encerrou o feed sem erro: reabre o mesmo canal.
                instance?.let { inst -> reconnectSame(inst, "o servidor encerrou") }
            }
            // The first READY during a connection attempt stops the watcher and clears the
            // overlay.
            if (state == Player.STATE_READY && status != null) {
                done(); reconnecting = false
                // Tocou numa DNS que não é a primeira: passa a preferi-la.
                if (urlIdx > 0) currentUrl?.let { Session.source?.preferUrl(it) }
            }
        }

        override fun onPlayerError(e: PlaybackException) {
            val raw = e.errorCode
            val player = instance ?: return
            // Behind the live window: jump to the live edge and prepare again, without counting it
            // as a failure.
            if (raw == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                player.seekToDefaultPosition(); player.prepare(); return
            }
            val http: Int? = httpCodeOf(e)
            // Label for logs; it hides the status property, so the overlay text does not change
            // here.
            val status = http?.let { "HTTP $it" } ?: e.errorCodeName
            // After real playback, any error except a refusal reconnects the same URL.
            if (started && (http == null || http !in REFUSAL)) { reconnectSame(player, "erro depois de começar ($status)"); return }
            // Uma recusa do servidor não muda trocando de DNS nem reconectando.
            if (http != null && http in REFUSAL) { trace("recusa ($status): parou"); fail(e, siblings = false); return }
            // Canal fora do ar: não adianta tentar outra DNS.
            val dead404 = http == 404 || http == 410 || (http != null && http in 400..499 && http == lastHttp) ||
                raw == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED ||
                raw == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED
            lastHttp = http
            // URLs are switched only within 30 s of chanStart.
            val fresh = System.currentTimeMillis() - chanStart < 30_000
            if (!dead404 && urlIdx < urls.size - 1 && fresh) { trace("$status: próxima DNS"); urlIdx++; startUrl(player); return }
            if (reconnecting && !dead404) { reconnectSame(player, "$status ao reconectar"); return }
            trace(if (dead404) "canal fora ($status)" else "$status em todas as DNS")
            // A failure while reconnecting goes straight to giveUp, without siblings.
            fail(e, siblings = !reconnecting)
        }
    }

    fun play(context: Context, urls: List<String>, key: String? = null, hint: Stream? = null, chain: Boolean = true) {
        // An empty list leaves all state unchanged.
        if (urls.isEmpty()) return
        val player = get(context)
        appCtx = context.applicationContext
        switchJob?.cancel()
        // Only a new user choice clears tried; sibling plays keep it so no sibling is tried twice.
        if (chain) tried.clear()
        // Without a hint, a different key clears currentChannel and the same key keeps it.
        if (hint != null) { tried += hint.key; currentChannel = hint } else if (key != currentChannel?.key) currentChannel = hint
        // Mesmo canal já tocando: não reabre.
        if (urls.any { u -> isPlaying(u) }) { player.playWhenReady = true; return }
        this.urls = urls; this.urlIdx = 0; this.currentKey = key
        this.reconnecting = false
        this.reloadsInRow = 0
        this.lastHttp = null
        this.chanStart = System.currentTimeMillis()
        // Chain plays reset everything tied to the user's choice; sibling plays keep it.
        if (chain) { chainStart = chanStart; reconnects = 0; stableSince = 0L; chosenKey = key; chosenError = null }
        medida.open("DNS 1 de ${urls.size}, ${formatOf(urls[0])}")
        startUrl(player)
    }

    /** Toca [ch] pelas URLs da fonte ativa, como uma nova escolha do usuário. */
    fun play(context: Context, ch: Stream) = play(context, Session.source?.playUrls(ch).orEmpty(), ch.key, ch)

    /** Troca pela versão escolhida no painel de qualidade. */
    fun switchTo(stream: Stream) {
        // Does nothing before the first play, when appCtx is still null.
        play(appCtx ?: return, stream)
    }

    fun play(context: Context, url: String, key: String? = null) {
        play(context, listOf(url), key)
    }

    /**
     * After release the next get builds a new player, and with healthJob null the health loop
     * starts again.
     */
    fun release() {
        done()
        switchJob?.cancel()
        healthJob?.cancel(); healthJob = null
        instance?.release(); instance = null; currentUrl = null; currentKey = null; fullscreen = false
    }

    /**
     * Keeps the player and the health loop; only the current playback is dropped.
     */
    fun stop() {
        medida.summary()
        switchJob?.cancel()
        currentChannel = null
        done(); instance?.stop(); currentUrl = null; currentKey = null
    }

    /**
     * Cumulative count from the last tick; -1 means not known.
     */
    internal var lastFrames = -1    // videoDecoderCounters do último tick (cumulativo)
    internal var lastPos = -1L
    internal var chanStart = 0L
    internal var reconnects = 0
    /**
     * Waits for reconnectSame, indexed by the reconnect count.
     */
    private val RECONNECT_WAITS = intArrayOf(2, 5, 15)
    /**
     * Status codes treated as a refusal.
     */
    private val REFUSAL = setOf(401, 403, 407, 429, 456, 509)
    private var reloadsInRow: Int = 0
    internal var urls: List<String> = emptyList()
    private var started = false

    /**
     * Vigia de saúde, a cada 2 s: para o canal quando ninguém o vê e reconecta
     * quando a imagem fica parada.
     */
    private fun health() {
        // Guard so that only one health loop runs.
        if (healthJob?.isActive == true) return
        healthJob = main.launch {
            delay(2000)
            while (true) {
                instance?.let { player ->
                    // Nada na tela mostra o canal há 4 s: para e não gasta rede à toa.
                    if (currentUrl != null && !fullscreen && !LiveTv.fullscreen && LiveTv.previewBounds == null && !PlayerLauncher.playerInFront) { if (hiddenSince == 0L) hiddenSince = System.currentTimeMillis() else if (System.currentTimeMillis() - hiddenSince >= 4000L) { hiddenSince = 0L; stop(); return@let } } else hiddenSince = 0L
                    // No stall checks during a connection attempt, while status is set.
                    if (player.playWhenReady && currentUrl != null && status == null) {
                        val pos = player.currentPosition
                        // -1 when there are no decoder counters or reading them throws.
                        val frames = runCatching { player.videoDecoderCounters?.let { it.ensureUpdated(); it.renderedOutputBufferCount } }.getOrNull() ?: -1
                        // Movement counts only after the frame count changes between two ticks on
                        // this URL.
                        if (frames > 0 && lastFrames >= 0 && frames != lastFrames) framesMoving = true
                        val moving = framesMoving && frames > 0
                        // Com vídeo, frames parados contam como travado mesmo com o relógio andando.
                        val stalled = when (player.playbackState) {
                            Player.STATE_BUFFERING -> true
                            // READY counts as stalled if the position has not moved, or if frames
                            // had moved and then stopped while a video format is present.
                            Player.STATE_READY -> pos == lastPos || (moving && frames == lastFrames && player.videoFormat != null)
                            Player.STATE_ENDED -> true
                            else -> false
                        }
                        lastPos = pos
                        lastFrames = frames
                        val now = System.currentTimeMillis()
                        // After 60 s without a stall, the reconnect budget resets.
                        if (!stalled) { stuckSince = 0L; if (stableSince == 0L) stableSince = now else if (now - stableSince >= 60_000) reconnects = 0 }
                        else {
                            stableSince = 0L
                            if (stuckSince == 0L) stuckSince = now
                            else if (now - stuckSince >= 8000L && now - lastReload >= 10_000) { stuckSince = 0L; lastPos = -1L; reconnectSame(player, if (player.playbackState == Player.STATE_ENDED) "o servidor fechou o vídeo" else "imagem parada") }
                        }
                    } else { stuckSince = 0L; lastPos = -1L }
                }
                delay(2000)
            }
        }
    }

    /** Reabre o MESMO canal na mesma DNS após uma espera crescente; desiste na terceira seguida. */
    internal fun reconnectSame(player: ExoPlayer, reason: String) {
        lastReload = System.currentTimeMillis()
        stableSince = 0L
        // reconnects resets only after 60 s of stable play or a chain play, so three quick
        // reconnects end in giveUp.
        if (reconnects >= 3) {
            trace("$reason, 3 reconexões seguidas: desistiu")
            giveUp("O canal está instável agora. OK no canal para tentar de novo.")
            return
        }
        // Post-increment: the first call waits 2 s and leaves reconnects at 1; the third waits 15
        // s.
        val wait = RECONNECT_WAITS[reconnects++]
        trace("$reason: reconectando em $wait s ($reconnects de 3)")
        reconnecting = true
        watchJob?.cancel()
        switchJob?.cancel()
        player.stop()
        // The non-null status also holds off the health checks and the ENDED reconnect during the
        // wait.
        status = "Imagem travou: reconectando…"
        switchJob = main.launch {
            delay(wait * 1000L)
            lastReload = System.currentTimeMillis()
            // Resetting chanStart gives the watcher's 30 s and the listener's fresh window a new
            // start.
            chanStart = lastReload
            // urlIdx is not changed, so the same URL reopens.
            startUrl(player)
        }
    }
}
