package com.bravitro.iptv.player

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.bravitro.iptv.data.Episode
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream

import java.util.TreeMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object PlayerLauncher {
    var queue: List<PlayItem> = emptyList(); private set
    var startIndex = 0; private set
    var lastLiveChannel: Stream? = null
    /** Título e id da categoria da última lista ao vivo aberta. */
    var liveTitle: String? = null; private set
    var liveCategoryId: String? = null; private set

    /** Evita montar duas filas de temporada ao mesmo tempo. */
    private var resuming = false

    var lastEpisodeId: String? = null
    fun episodeKey(episode: Episode): String = "EP:" + episode.id

    /** Se o leitor está em primeiro plano. */
    var playerInFront by mutableStateOf(false)

    fun launch(context: Context, queue: List<PlayItem>, index: Int) {
        if (queue.isEmpty()) return
        // Clamp so a stale index cannot point past the queue: index 5 on a 3-item queue starts at
        // 2, and -1 starts at 0. The empty check above keeps this range from being 0..-1.
        this.queue = queue; this.startIndex = index.coerceIn(0, queue.size - 1)
        context.startActivity(Intent(context, PlayerActivity::class.java))
    }

    /** Constrói a fila de itens ao vivo na ordem da lista. */
    fun liveItems(list: List<Stream>): List<PlayItem> {
        val src = Session.source ?: return emptyList()
        // A channel number is shown only when positive. Without a source, the queue is empty and
        // launch does nothing.
        return list.map { s -> PlayItem(s.name, if (s.number > 0) "${s.number}" else null, src.playUrls(s), isLive = true, channel = s) }
    }

    /** Abre o leitor para os episódios de um título, começando no episódio `index`. */
    fun playEpisodes(context: Context, series: Stream, episodes: List<Episode>, index: Int, restart: Boolean = false) {
        val src = Session.source ?: return
        val hist = Storage.historyByKey()
        val items = episodes.mapIndexed { i, ep ->
            val k = episodeKey(ep)
            val cap = "${series.name} • T${ep.season}E${ep.number}"
            // A saved entry keeps its position. Only episodes never played get a fresh entry.
            val base = hist[k] ?: HistoryEntry(k, cap, ep.image ?: series.image, series, ep)
            // "do início": só o episódio clicado ganha progresso zero; os da fila ficam com o seu
            val h = if (restart && i == index) base.copy(positionMs = 0L) else base
            PlayItem(cap, ep.title, src.episodeUrls(series, ep), false, history = h)
        }
        launch(context, items, index)
    }

    fun playLive(context: Context, list: List<Stream>, index: Int, categoryTitle: String? = null, categoryId: String? = null) {
        val ch = list.getOrNull(index)
        // Recent list and last channel change only for a valid index, but the category title and
        // id are always replaced.
        if (ch != null) { Storage.addRecentLive(ch); lastLiveChannel = ch }
        liveTitle = categoryTitle; liveCategoryId = categoryId
        LiveTv.open(context, list, index, categoryTitle, categoryId)
    }

    /** Reproduz um filme, reaproveitando progresso salvo. */
    fun playMovie(context: Context, stream: Stream, restart: Boolean = false) {
        val src = Session.source ?: return
        val base = Storage.historyFor(stream.key) ?: HistoryEntry(stream.key, stream.name, stream.image, stream)
        val item = PlayItem(stream.name, null, src.playUrls(stream), false, history = if (restart) base.copy(positionMs = 0L) else base)
        launch(context, listOf(item), 0)
    }

    /** Retoma um histórico. Episódio monta a fila da temporada (assíncrono). */
    fun resume(context: Context, entry: HistoryEntry) {
        // canal ao vivo no histórico abre a TV, não a fila de episódios
        if (entry.stream.kind == Kind.LIVE) { playLive(context, listOf(entry.stream), 0); return }
        val src = Session.source ?: return
        val ep = entry.episode
        if (ep == null) { launch(context, listOf(PlayItem(entry.title, null, src.playUrls(entry.stream), false, history = entry)), 0); return }
        if (!resuming) {
            resuming = true
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                // Seasons come out in key order through the TreeMap, then flatten into one list. A
                // load error or a wait over 6000 ms both give an empty list, which falls through
                // to playing this episode alone.
                val eps = withTimeoutOrNull(6000) { runCatching { src.episodes(entry.stream) }.getOrNull()?.let { TreeMap(it).values.flatten() } } ?: emptyList()
                // Cleared before playing so a later resume can run. A resume called while this one
                // is still loading is dropped, not queued.
                resuming = false
                // não achou na fila da temporada → toca só este episódio
                val i = eps.indexOfFirst { it.id == ep.id }
                if (i >= 0) playEpisodes(context, entry.stream, eps, i)
                else launch(context, listOf(PlayItem(entry.title, ep.title, src.episodeUrls(entry.stream, ep), false, history = entry)), 0)
            }
        }
    }
}
