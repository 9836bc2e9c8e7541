package com.bravitro.iptv.player

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import com.bravitro.iptv.ui.debugProp
import androidx.media3.ui.R
import kotlin.math.max

/**
 * Ajusta o vídeo à tela: escolhe o resizeMode do PlayerView e o tamanho do frame de conteúdo conforme o
 * zoom do canal ou o modo escolhido em [VideoFit], e reaplica a cada mudança de layout ou de tamanho do vídeo.
 *
 * [full] = tela cheia. Fora dela o vídeo fica em FIT, sem zoom.
 *
 * [onChanged] avisa depois de cada ajuste do frame.
 */
class VideoFitter(
    private val view: PlayerView,
    private val player: Player,
) : Player.Listener, View.OnLayoutChangeListener {

    private val frame: AspectRatioFrameLayout? = view.findViewById(R.id.exo_content_frame)
    var full = true
        set(value) {
            if (field != value) {
                field = value
                apply()
            }
        }
    var onChanged: (() -> Unit)? = null

    init {
        player.addListener(this)
        view.addOnLayoutChangeListener(this)
        freeSubtitles()
        // Applied once up front so the resize mode is set before any size or layout event arrives.
        apply()
    }

    /**
     * Tira a legenda de dentro do conteúdo do PlayerView e a recoloca logo acima do frame do vídeo,
     * ocupando o PlayerView inteiro.
     */
    private fun freeSubtitles() {
        val sub = view.subtitleView ?: return
        val parent = sub.parent as? ViewGroup ?: return
        if (parent === view) return // já está onde deve
        // The view must leave its old parent first, because addView throws while it still has one.
        parent.removeView(sub)
        // logo acima do frame do vídeo
        view.addView(sub, view.indexOfChild(frame) + 1, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (debugProp("debug.cubo.legenda") == "1") {
            view.postDelayed({ testCues(sub) }, 3000)
        }
    }

    /**
     * Legendas de teste: uma longa, de duas linhas, e uma com linha própria perto do topo.
     * Repostas a cada segundo.
     */
    private fun testCues(sub: SubtitleView) {
        sub.setCues(listOf(
            Cue.Builder().setText(
                "Primeira linha comprida da legenda, para ver se as pontas cabem\n" +
                "Segunda linha, que não pode sair por baixo da tela"
            ).build(),
            Cue.Builder().setText("Legenda com posição própria")
                .setLine(0.02f, Cue.LINE_TYPE_FRACTION)
                .setLineAnchor(Cue.ANCHOR_TYPE_START)
                .build(),
        ))
        view.postDelayed({ testCues(sub) }, 1000)
    }

    /**
     * Aplica o zoom do canal, se houver, ou o modo de [VideoFit]. Em tela cheia também compara a
     * proporção do vídeo com a da tela.
     */
    fun apply() {
        val sz = player.videoSize
        val vw = view.width
        val vh = view.height
        // proporção do vídeo contra a da tela: até 12% de diferença conta como a mesma
        if (full && sz.width > 0 && sz.height > 0 && vw > 0 && vh > 0) {
            // Ratio of the video's display aspect, with pixel aspect applied, to the screen's.
            // Example: a 640x480 video on a 1280x720 view gives 1.333 / 1.778 = 0.75.
            val ratio = sz.width * sz.pixelWidthHeightRatio / sz.height / (vw.toFloat() / vh)
            // Taking the larger of the ratio and its inverse treats wider and narrower videos
            // alike, so 0.75 becomes 1.333 and that case is not the same.
            VideoFit.same = max(ratio, 1f / ratio) < 1.12f
        }
        val zoom = if (full) VideoFit.zoomNow else null
        view.resizeMode = if (full) when {
            zoom != null -> if (zoom.stretch) AspectRatioFrameLayout.RESIZE_MODE_FILL
                            else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            VideoFit.mode == "zoom" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            VideoFit.mode == "fill" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        } // miniatura: sempre FIT
        else AspectRatioFrameLayout.RESIZE_MODE_FIT

        if (frame == null) return
        val frameLp = frame.layoutParams ?: return
        // Com zoom o frame cresce além da view: a altura sempre, a largura só quando não estica.
        val w = if (zoom != null && !zoom.stretch && vw > 0) (zoom.by * vw).toInt()
                else ViewGroup.LayoutParams.MATCH_PARENT
        // With zoom.by 1.2 on a 1000x600 view the frame becomes 1200x720. Before the first layout
        // the size is 0, so it stays MATCH_PARENT.
        val h = if (zoom != null && vh > 0) (zoom.by * vh).toInt()
                else ViewGroup.LayoutParams.MATCH_PARENT
        // Reassigning layoutParams requests a new layout, so it happens only when the size really
        // changes.
        if (frameLp.width != w || frameLp.height != h) {
            frameLp.width = w
            frameLp.height = h
            frame.layoutParams = frameLp
        }
        // Called after every apply, even when the frame kept its size.
        onChanged?.invoke()
    }

    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        // Only size changes matter, since a pure move keeps the same fit.
        if (r - l == or - ol && b - t == ob - ot) return
        // reaplica fora do callback de layout
        view.post { apply() }
    }

    override fun onVideoSizeChanged(size: VideoSize) = apply()

    fun release() { player.removeListener(this); view.removeOnLayoutChangeListener(this) }
}
