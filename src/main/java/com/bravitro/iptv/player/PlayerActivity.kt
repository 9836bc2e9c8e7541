package com.bravitro.iptv.player

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import kotlinx.coroutines.launch

/**
 * Leitor de filmes e episódios (e de uma fila ao vivo): toca a fila montada pelo
 * [PlayerLauncher], grava o progresso no histórico, oferece o próximo episódio,
 * tenta as URLs alternativas e reabre no mesmo ponto quando a conexão cai.
 */
class PlayerActivity : ComponentActivity() {
    internal var queue: List<PlayItem> = emptyList()
    internal var index = 0
    internal val current: PlayItem get() = queue[index]
    internal val isLiveQueue: Boolean get() = queue.firstOrNull()?.isLive == true
    internal val live = LiveOverlayState()

    internal lateinit var player: ExoPlayer
    internal lateinit var playerView: PlayerView
    internal val handler = Handler(Looper.getMainLooper())
    internal val medida = Medida("vod")

    internal var urlIndex = 0
    internal var lastHttp: Int? = null
    internal var liveRetries = 0
    internal var vodStarted = false
    internal var vodOkTicks = 0
    internal var vodRetries = 0
    internal var vodRetryPos = 0L
    internal var vodErrorPos = 0L
    internal var connecting = false
        private set
    internal var nextCancelled = false
    internal var nextVisible = false
    internal var nextShownFor = -1

    /** Reabre a mesma URL no ponto em que a conexão caiu. */
    internal val vodRetry = Runnable { playCurrent(false) }

    private lateinit var status: TextView
    private lateinit var nextCard: LinearLayout
    private lateinit var nextTitle: TextView
    private val listener = PlayerActivityListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        queue = PlayerLauncher.queue
        index = PlayerLauncher.startIndex
        if (queue.isEmpty()) { finish(); return }
        player = if (isLiveQueue) LivePlayer.get(this) else ExoPlayer.Builder(this).build().also { medida.setPlayer(it) }
        player.addListener(listener)
        if (!isLiveQueue) player.addListener(medida)
        playerView = PlayerView(this).apply {
            player = PlayerActivityEpisodeButtons(this@PlayerActivity.player, this@PlayerActivity)
            keepScreenOn = true
            setBackgroundColor(Color.BLACK)
        }
        status = TextView(this).apply {
            setTextColor(Color.WHITE); textSize = 18f; setPadding(24, 12, 24, 12)
            setBackgroundColor(0xCC080C1A.toInt()); visibility = View.GONE
        }
        nextTitle = TextView(this).apply { setTextColor(Color.WHITE); textSize = 18f }
        nextCard = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; setPadding(32, 24, 32, 24)
            setBackgroundColor(0xE0101828.toInt()); visibility = View.GONE
            addView(nextTitle)
            addView(cardButton("Assistir agora") { goEpisode(+1) })
            addView(cardButton("Cancelar") { nextCancelled = true; hideNextCard(); playerView.showController() })
        }
        val root = FrameLayout(this).apply {
            addView(playerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            addView(status, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            addView(nextCard, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        }
        @Suppress("UNCHECKED_CAST")
        val onPick = PlayerActivityPickChannel(this) as (List<Stream>, Int, String?, String?) -> Unit
        @Suppress("UNCHECKED_CAST")
        val onActivity = PlayerActivityBumpListTimer(this) as () -> Unit
        if (isLiveQueue) root.addView(ComposeView(this).apply { setContent { LiveOverlay(live, onPick, onActivity) } },
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        setContentView(root)
        // Perdeu a ativação: fecha o leitor.
        lifecycleScope.launch { Activation.revoked.collect(PlayerActivityOnCreate151(this@PlayerActivity)) }
        if (isLiveQueue) live.channels = queue.mapNotNull { it.channel }
        playCurrent()
    }

    private fun cardButton(text: String, onClick: () -> Unit) = Button(this).apply {
        this.text = text
        setOnClickListener { onClick() }
        onFocusChangeListener = PlayerActivityCardFocus()
    }

    /** Abre o item atual; `fromStart` = item novo (senão reabre no ponto salvo da queda). */
    internal fun playCurrent(fromStart: Boolean = true) {
        val item = current
        if (fromStart) {
            urlIndex = 0; lastHttp = null; vodStarted = false; vodRetries = 0; vodRetryPos = 0L
            nextCancelled = false; hideNextCard()
        }
        if (item.isLive) {
            live.playingIndex = index
            LivePlayer.play(this, item.urls, item.channel?.key, item.channel)
            return
        }
        val url = item.urls.getOrNull(urlIndex) ?: return showStatus("Sem endereço para este vídeo.", true)
        val startAt = if (fromStart) item.history?.positionMs ?: 0L else vodRetryPos
        connecting = true
        showStatus(if (item.subtitle != null) "${item.title}\n${item.subtitle}" else item.title, false)
        medida.open(url)
        player.setMediaItem(MediaItem.fromUri(url), startAt)
        player.prepare()
        player.playWhenReady = true
    }

    /** VOD: a URL atual falhou antes de tocar; tenta a próxima do mesmo ponto. */
    internal fun switchToNextUrl() {
        val pos = player.currentPosition
        urlIndex++
        vodRetryPos = maxOf(pos, current.history?.positionMs ?: 0L)
        playCurrent(false)
    }

    internal fun stopConnecting() {
        connecting = false
        status.visibility = View.GONE
    }

    internal fun showStatus(text: String, error: Boolean) {
        status.text = text
        status.setTextColor(if (error) 0xFFFF8A80.toInt() else Color.WHITE)
        status.visibility = View.VISIBLE
    }

    internal fun showError(e: PlaybackException) {
        showStatus(playbackErrorMessage(e), true)
        playerView.showController()
    }

    /** Grava a posição do filme/episódio no histórico ("Continuar assistindo"). */
    internal fun saveProgress(ended: Boolean) {
        if (!::player.isInitialized || queue.isEmpty() || current.isLive) return
        val h = current.history ?: return
        val duration = player.duration.takeIf { it > 0 } ?: h.durationMs
        val pos = if (ended) duration else player.currentPosition
        // Nada tocou ainda: não apaga a posição que já estava salva.
        if (!ended && pos <= 0L) return
        val saved = h.copy(positionMs = pos, durationMs = duration)
        Storage.saveHistory(saved)
        queue = queue.toMutableList().also { it[index] = current.copy(history = saved) }
    }

    internal fun showNextCard() {
        nextShownFor = index
        nextVisible = true
        nextTitle.text = "Próximo: ${queue[index + 1].subtitle ?: queue[index + 1].title}"
        nextCard.visibility = View.VISIBLE
        nextCard.getChildAt(1).requestFocus()
    }

    private fun hideNextCard() {
        nextVisible = false
        if (::nextCard.isInitialized) nextCard.visibility = View.GONE
    }

    /** ◀◀ / ▶▶: episódio anterior ou seguinte da fila. */
    internal fun goEpisode(delta: Int) {
        val target = index + delta
        if (target !in queue.indices) return
        saveProgress(false)
        index = target
        playCurrent()
    }

    /** Fila ao vivo: canal escolhido no overlay. */
    fun pickChannel(list: List<Stream>, index: Int, categoryId: String?, categoryTitle: String?) {
        queue = PlayerLauncher.liveItems(list)
        live.channels = list; live.categoryName = categoryTitle; live.categoryId = categoryId
        if (index !in queue.indices) return
        this.index = index
        live.listVisible = false
        playCurrent()
    }

    fun bumpListTimer() {
        handler.removeCallbacks(hideList)
        if (live.listVisible) handler.postDelayed(hideList, 8000)
    }

    private val hideList = Runnable { live.listVisible = false }

    override fun onResume() {
        super.onResume()
        PlayerLauncher.playerInFront = true
    }

    override fun onPause() {
        saveProgress(false)
        PlayerLauncher.playerInFront = false
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        if (::player.isInitialized) {
            player.removeListener(listener)
            if (isLiveQueue) LivePlayer.stop() else { medida.summary(); player.release() }
        }
        super.onDestroy()
    }

    companion object {
        /** Botões do card de próximo episódio crescem um pouco com o foco (D-pad). */
        @JvmStatic
        fun scaleOnFocus(view: View, hasFocus: Boolean) {
            val scale = if (hasFocus) 1.08f else 1f
            view.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
        }
    }
}
