package com.bravitro.iptv.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource

import com.bravitro.iptv.data.Session
import com.bravitro.iptv.ui.formatTime

/** Listener do Exo: estado de reprodução, erros e auto-next. */
internal class PlayerActivityListener(
    private val activity: PlayerActivity,
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            // This is the only reset of liveRetries, so the three live retries count errors until
            // something plays.
            activity.liveRetries = 0   // tocou: zera o contador de reconexão
            // VOD começou a tocar de verdade.
            if (!activity.current.isLive) {
                activity.vodStarted = true; activity.vodOkTicks = 0
            }
            // A URL alternativa que conseguiu tocar vira a preferida da fonte.
            if (!activity.current.isLive && activity.connecting) {
                activity.stopConnecting()
                // Only a URL other than the first one is promoted, and getOrNull skips an index
                // outside the list.
                if (activity.urlIndex > 0) activity.current.urls.getOrNull(activity.urlIndex)?.let { Session.source?.preferUrl(it) }
            }
        }
        // Runs on every state change, so the indicator clears once the state leaves buffering.
        if (activity.isLiveQueue) activity.live.buffering = state == Player.STATE_BUFFERING
        if (state == Player.STATE_ENDED && !activity.current.isLive) {
            activity.saveProgress(true)   // terminou: grava o progresso
            // At the last item of the queue the activity closes instead of advancing.
            if (activity.index >= activity.queue.lastIndex) { activity.finish(); return }
            // Próximo cancelado pelo usuário: só reexibe os controles.
            if (activity.nextCancelled) { activity.playerView.showController(); return }
            // The card is already on screen, so the user decides what comes next.
            if (activity.nextVisible) return
            // É episódio e o card ainda não apareceu para este item: mostra o card.
            if (activity.current.history?.episode != null && activity.nextShownFor != activity.index) { activity.showNextCard(); return }
            // senão avança sozinho
            activity.index++
            activity.playCurrent()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Atrás da janela ao vivo: volta para a posição padrão e prepara de novo.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            activity.player.seekToDefaultPosition()
            activity.player.prepare(); return
        }
        val pos = activity.player.currentPosition
        // O status HTTP vem no cause (InvalidResponseCodeException).
        val icce = error.cause as? HttpDataSource.InvalidResponseCodeException
        val httpCode = icce?.responseCode        // 404/500/503… (null = sem resposta HTTP)
        // A 4xx that repeats the previous error's code stops the walk through the pool; a null
        // code never counts.
        val same4xx = httpCode in 400..499 && httpCode == activity.lastHttp
        activity.lastHttp = httpCode
        // The check keeps the pre-increment below from going past the last URL.
        if (activity.urlIndex < activity.current.urls.lastIndex && !same4xx) {
            if (activity.current.isLive) {
                LivePlayer.play(activity, activity.current.urls[++activity.urlIndex])   // próxima do pool
            } else {
                activity.switchToNextUrl()   // VOD: próxima URL
            }
            return
        }
        // Runs only once the pool is used up or the 4xx repeated.
        activity.stopConnecting()
        // Queda no meio de um VOD que já tocou: reabre no mesmo ponto, com espera crescente.
        if (!activity.current.isLive && activity.vodStarted && activity.vodRetries < 3
            && (httpCode == null || httpCode >= 500)) {   // só rede/5xx; não martela um 404/4xx
            // A position of 0 would throw away the point saved by an earlier retry, so it is kept.
            if (pos > 0) activity.vodRetryPos = pos
            activity.vodErrorPos = pos
            // vodRetries is 0 to 2 here, giving waits of 2, 5 and then 15 s; a fourth failure
            // reaches the error screen.
            val delay = intArrayOf(2, 5, 15)[activity.vodRetries++]
            activity.medida.log("caiu em ${formatTime(activity.vodRetryPos)}: reabrindo em $delay s")
            activity.showStatus("A conexão caiu: voltando ao mesmo ponto…", false)
            activity.handler.postDelayed(activity.vodRetry, delay * 1000L)
            return
        }
        // Ao vivo: tenta de novo desde a primeira URL após 2 s.
        if (activity.current.isLive && activity.liveRetries < 3) {
            // Restarting from index 0 retries the whole pool; after three attempts the error is
            // shown.
            activity.liveRetries++; activity.urlIndex = 0
            activity.handler.postDelayed({ activity.playCurrent(false) }, 2_000)
            return
        }
        activity.showError(error)
    }

    companion object {
        // Reconexão ao vivo, chamada pelo PlayerActivityExternalSyntheticLambda7.
        @JvmStatic
        fun reconnect(activity: PlayerActivity) {
            activity.playCurrent(false)
        }
    }
}
