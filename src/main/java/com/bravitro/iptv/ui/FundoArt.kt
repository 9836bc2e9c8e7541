package com.bravitro.iptv.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.math.max

/**
 * Pipeline do fundo do app: a foto do ambiente é carregada DIMENSIONADA à
 * resolução da tela (não vai em tamanho natural), recebe a tintura do tema por
 * PIXEL (tabela de luminância → cor) e é cacheada por (fundo|tema|largura) pra
 * aplicar de graça depois.
 */
object FundoArt {
    private val small = LinkedHashMap<String, ImageBitmap>()
    @Volatile private var big: Entry? = null      // fundo normal (Start, app)
    @Volatile private var opening: Entry? = null  // fundo grande da abertura

    private class Entry(val key: String, val img: ImageBitmap)

    fun screenWidth(context: Context): Int {
        val dm = context.resources.displayMetrics
        /**
         * Uses the longer side so the result does not depend on orientation, clamped to 960..1920
         * px.
         */
        return max(dm.widthPixels, dm.heightPixels).coerceIn(960, 1920)
    }

    fun cached(fundo: String, themeKey: String, width: Int): ImageBitmap? {
        val key = "$fundo|$themeKey|$width"
        // Widths above 640 use the single-slot fields; screenWidth never returns less than 960, so
        // full-screen backgrounds never enter the small map.
        return if (width > 640) {
            val b = big
            if (b?.key == key) b.img else opening?.takeIf { it.key == key }?.img
        } else {
            synchronized(small) { small[key] }
        }
    }

    /**
     * Serialized so the preload thread and a UI caller never decode the same background twice; the
     * cache check repeats inside the lock.
     */
    @Synchronized
    fun load(context: Context, fundo: String, themeKey: String, width: Int, opening: Boolean = false): ImageBitmap {
        cached(fundo, themeKey, width)?.let { return it }
        // Fora da abertura, fundos que não estão em FUNDOS caem no padrão (ondas).
        val known = if (opening) true
            else FUNDOS.any { it.first == fundo }
        val file = if (known) fundo else "ondas"
        // Amostragem 2ⁿ pra NÃO decodificar o JPEG inteiro na memória:
        // a maior amostragem que ainda deixa a imagem ≥ largura visada.
        var sample = 1
        // Assumes a 1920 px source. Width 960: 1920/2 ≥ 960 gives sample 2, then 1920/4 < 960
        // stops. Width 1280 keeps sample 1.
        while (1920 / (sample * 2) >= width) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        val src = context.assets.open("fundos/$file.jpg").use {
            BitmapFactory.decodeStream(it, null, opts)
        } ?: error("fundo $file")
        val scaled = if (src.width > width)
            // Keeps the aspect ratio: 1920×1080 at width 1280 gives 1280×720.
            Bitmap.createScaledBitmap(src, width, src.height * width / src.width, true)
                .also { if (it !== src) src.recycle() }
        else src
        val w = scaled.width
        val h = scaled.height
        val px = IntArray(w * h)
        scaled.getPixels(px, 0, w, 0, 0, w, h)
        // The pixels are already copied into px, so the bitmap can be freed.
        scaled.recycle()

        val lut = lut(file, themeKey)
        for (i in px.indices) {
            // Uses the green byte of each ARGB pixel as the luminance index.
            val lum = (px[i] shr 8) and 0xFF
            px[i] = lut[lum]
        }
        val bmp = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
        val image = bmp.asImageBitmap()
        val key = "$fundo|$themeKey|$width"
        if (width > 640) {
            val e = Entry(key, image)
            if (opening) this.opening = e else big = e
        } else {
            synchronized(small) {
                small[key] = image
                // Plain LinkedHashMap keeps insertion order, so the oldest insert is evicted past
                // 24, not the least used.
                while (small.size > 24) small.remove(small.keys.first())
            }
        }
        return image
    }

    /**
     * Tabela LUMINÂNCIA → cor: interpola entre as três cores da tintura do tema
     * (escura → média → clara) e clareia as altas luzes em direção ao branco.
     */
    private fun lut(fundo: String, themeKey: String): IntArray {
        val tint = tintOf(fundo, themeKey)
        fun cl(f: Float): Float = f.coerceIn(0f, 1f)
        return IntArray(256) { i ->
            val lum = i / 255f
            val rgb = IntArray(3)
            for (c in 0 until 3) {
                val shift = 16 - (c shl 3)
                val c0 = channelOf(tint[0], shift)
                val c1 = channelOf(tint[1], shift)
                val c2 = channelOf(tint[2], shift)
                // low reaches c1 at lum 0.625; mid blends toward c2 between lum 0.25 and 0.75.
                val low = (c1 - c0) * cl(1.6f * lum) + c0
                val mid = (c2 - low) * cl((lum - 0.25f) / 0.5f) + low
                // realce das luzes mais altas em direção ao branco
                val hi = Math.pow(cl((lum - 0.7f) / 0.3f).toDouble(), 1.5).toFloat()
                // At lum 1, hi is 1, so the channel becomes 0.3·c2 + 0.7.
                rgb[c] = (cl((1f - mid) * hi * 0.7f + mid) * 255f + 0.5f).toInt()
            }
            (rgb[0] shl 16) or 0xFF000000.toInt() or (rgb[1] shl 8) or rgb[2]
        }
    }

    // Canal de uma cor 0xRRGGBB guardada em Long.
    private fun channelOf(hex: Long, shift: Int): Float =
        ((hex shr shift) and 0xFF) / 255f

    /**
     * Aquece o pipeline de fundo em outra thread: decodifica o fundo da abertura
     * e, com tema aplicado, o fundo do app, já tintados.
     */
    fun preload(context: Context) {
        // Theme state is read on the caller's thread before the worker starts.
        val openThemeKey = openingTheme().key
        val appFundo = if (XcStyle.themed) XcStyle.fundo else null
        val themeKey = XcStyle.theme.key
        Thread {
            try {
                load(context, "chama-abertura", openThemeKey, 1280, opening = true)
            } catch (_: Throwable) {}
            if (appFundo != null) {
                // Respiro entre o pré-load da abertura e o fundo do app.
                Thread.sleep(700)
                try {
                    load(context, appFundo, themeKey, screenWidth(context))
                } catch (_: Throwable) {}
            }
        }.apply { name = "fundo"; start() }
    }

    fun releaseOpening() { opening = null }
}
