package com.bravitro.iptv.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Dimensões de uma prateleira: largura da capa e espaço restante à direita.
 * Layout puro (sem estado Compose).
 */
class ShelfDims internal constructor(val cover: Dp, val top: Dp) {
    val channel: Dp get() = cover * CHANNEL
    val row: Dp get() = cover + FIXED
    companion object {
        const val CHANNEL = 0.45f
        const val PROMO = 1.05f
        private const val END = 10f
        private const val HERO_MIN = 196f
        private const val MAX = 210f
        private const val MIN = 124f
        private const val OK = 145f
        val FIXED: Dp = 74.dp
        private fun weight(t: Char) = when (t) { 'c' -> CHANNEL; 'b' -> PROMO; else -> 1f }
        private fun fixed(t: Char): Dp = when (t) { 'b' -> 16.dp; else -> FIXED }
        /**
         * A capa recebe a fração [heroFrac] da largura útil, limitada entre 124dp e 210dp,
         * truncando a linha quando precisar.
         * Sem ajuste ([fit] falso): capa ≈ 27% da largura, limitada ao mesmo intervalo.
         */
        fun of(
            w: Dp,
            seq: List<Char>,
            heroFrac: Float = 0.5f,
            maxHero: Dp = Float.MAX_VALUE.dp,
            fit: Boolean = true,
        ): ShelfDims {
            if (!fit) {
                return ShelfDims((w.value * 0.27f).coerceIn(MIN, MAX).dp, 0.dp)
            }
            // Drops items from the end until the cover reaches 124dp; a single item is never
            // dropped.
            for (count in seq.size downTo 1) {
                val s = seq.take(count)
                val totalW = s.sumOf { weight(it).toDouble() }.toFloat()
                val usable = w.value - END - s.sumOf { fixed(it).value.toDouble() }.toFloat()
                var cover = usable * heroFrac / totalW
                // Under 145dp, the cover is set so that 196dp is left over, but never above 145dp.
                if (cover < OK) cover = min(OK, (usable - HERO_MIN) / totalW)
                // Raises the cover so the leftover width never exceeds maxHero.
                cover = max(cover, (usable - maxHero.value) / totalW)
                if (cover > MAX) cover = MAX
                if (cover < MIN && count > 1) continue        // truncar a linha
                // A lone item can still fall under 124dp, so it is floored at 90dp.
                cover = floor(if (cover < 90f) 90f else cover)
                // Example: w 1000dp, seq "aa": usable 842, cover 210.5 clamped to 210, top 422.
                val top = floor(usable - totalW * cover)
                return ShelfDims(cover.dp, top.dp)
            }
            // Reached only when seq is empty.
            return ShelfDims(180.dp, 360.dp)
        }
    }
}
