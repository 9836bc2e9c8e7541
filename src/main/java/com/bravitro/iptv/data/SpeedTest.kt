package com.bravitro.iptv.data

import java.io.IOException
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Teste de internet em 3 partes: ping até um servidor, download e upload
 * durante um tempo fixo (o resultado é bytes/segundos, não o tamanho do
 * arquivo).
 *
 * Endpoint: Cloudflare (GET para download e POST para upload).
 */
object SpeedTest {

    private val DOWN = System.getProperty("iptv.speed", "https://speed.cloudflare.com") + "/__down?bytes="
    private val UP = System.getProperty("iptv.speed", "https://speed.cloudflare.com") + "/__up"
    private const val DOWN_MS = 7_000L
    private const val UP_MS = 6_000L

    /** Cliente próprio com timeouts curtos, derivado de [Net.client]. */
    private val http: OkHttpClient = Net.client.newBuilder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    enum class Phase(val label: String) {
        PING("Ping"), DOWNLOAD("Download"), UPLOAD("Upload")
    }

    data class Result(
        val pingMs: Long?,
        val jitterMs: Long?,
        val downMbps: Double?,
        val upMbps: Double?,
    )

    /**
     * Roda o teste inteiro e avisa o progresso pelo [progress] (chamado na
     * thread principal, pronto para atualizar a tela). Na fase de ping o
     * valor é `null`; nas outras é a velocidade parcial ou final da fase.
     */
    suspend fun run(
        progress: (phase: Phase, mbps: Double?, fraction: Float, result: Result) -> Unit,
    ): Result? = withContext(Dispatchers.IO) {
        var acc = Result(null, null, null, null)
        suspend fun report(ph: Phase, v: Double?, done: Float, r: Result) =
            withContext(Dispatchers.Main) { progress(ph, v, done, r) }

        // 1) Ping
        report(Phase.PING, null, 0f, acc)
        val samples = mutableListOf<Long>()
        repeat(6) {
            runCatching {
                val t = System.nanoTime()
                http.newCall(Request.Builder().url(DOWN + "0").build()).execute().use { it.body?.bytes() }
                samples.add((System.nanoTime() - t) / 1_000_000)
            }
        }
        /**
         * Only when all six attempts fail does the whole test abort with an exception instead of
         * returning a result.
         */
        if (samples.isEmpty()) throw IOException("sem internet")
        /**
         * The first sample includes connection setup and is dropped. With a single successful
         * sample, that sample is kept instead.
         */
        val trimmed = samples.drop(1).ifEmpty { samples } // descarta a primeira amostra
        /**
         * Jitter is the mean absolute difference between consecutive samples, e.g. 20, 30, 25 ms →
         * (10 + 5) / 2 = 7. It needs at least two samples, otherwise it is null.
         */
        val jitter = trimmed.zipWithNext { a, b -> abs(b - a) }.let { d ->
            if (d.isEmpty()) null else d.average().toLong()
        }
        acc = acc.copy(pingMs = trimmed.min(), jitterMs = jitter)
        /**
         * The overall bar is split: ping 0–0.08, download 0.08–0.58, upload 0.58–1.
         */
        report(Phase.PING, null, 0.08f, acc)

        // 2) Download — soma de bytes num tempo fixo
        val down = measure(DOWN_MS, { mbps, f -> report(Phase.DOWNLOAD, mbps, 0.5f * f + 0.08f, acc) }) { total, left ->
            http.newCall(Request.Builder().url(DOWN + "25000000").build()).execute().use { resp ->
                val stream = resp.body?.source()?.inputStream() ?: return@use
                val buf = ByteArray(65536)
                // Reading stops when time runs out even if the 25 MB have not all arrived, and use
                // closes the response.
                while (left() > 0) {
                    val n = stream.read(buf)
                    if (n < 0) break
                    total.addAndGet(n.toLong())
                }
            }
        }
        acc = acc.copy(downMbps = down)
        report(Phase.DOWNLOAD, down, 0.58f, acc)

        // 3) Upload — POST de 2 MB em loop até estourar o tempo
        val chunk = ByteArray(65536).also { Random().nextBytes(it) }
        val up = measure(UP_MS, { mbps, f -> report(Phase.UPLOAD, mbps, 0.42f * f + 0.58f, acc) }) { total, left ->
            val body = object : RequestBody() {
                override fun contentType() = "application/octet-stream".toMediaType()
                override fun contentLength() = 2L * 1024 * 1024
                override fun writeTo(sink: BufferedSink) {
                    var sent = 0L
                    while (sent < contentLength()) {
                        // The POST is cut off mid-body when time runs out. Bytes already sent stay
                        // counted, and the exception is absorbed by the retry loop in measure.
                        if (left() <= 0) throw IOException("tempo")
                        val n = minOf(chunk.size.toLong(), contentLength() - sent).toInt()
                        sink.write(chunk, 0, n)
                        sink.flush() // envia cada pedaço na hora
                        sent += n
                        total.addAndGet(n.toLong())
                    }
                }
            }
            http.newCall(Request.Builder().url(UP).method("POST", body).build()).execute().close()
        }
        acc = acc.copy(upMbps = up)
        report(Phase.UPLOAD, up, 1f, acc)

        acc
    }

    /**
     * Roda 3 trabalhadores paralelos até o tempo estourar, somando bytes num
     * contador compartilhado. A cada 500 ms o [onTick] recebe a velocidade
     * parcial e a fração do tempo já usada.
     */
    private suspend fun measure(
        ms: Long,
        onTick: suspend (mbps: Double, fraction: Float) -> Unit,
        work: (total: AtomicLong, left: () -> Long) -> Unit,
    ): Double? = coroutineScope {
        val total = AtomicLong(0)
        val start = System.nanoTime()
        val elapsed = { (System.nanoTime() - start) / 1_000_000 } // ms
        val left = { ms - elapsed() }

        val ticker = async {
            while (isActive && left() > 0) {
                delay(500)
                val s = elapsed() / 1000.0
                if (s > 0) {
                    // Bits per second over megabits: 5,000,000 bytes in 2 s → 20 Mbps.
                    val mbps = total.get() * 8 / s / 1_000_000
                    onTick(mbps, (s * 1000 / ms).toFloat().coerceAtMost(1f))
                }
            }
        }

        val workers = List(3) {
            async(Dispatchers.IO) {
                // Em caso de erro (servidor cortou, internet caiu), tenta de
                // novo até o tempo acabar — o dado lido até a queda conta.
                while (isActive && left() > 0) {
                    runCatching { work(total, left) }.onFailure {
                        // A short pause keeps a failing connection from retrying in a tight loop.
                        // It is skipped once time is up.
                        if (left() > 0) delay(300)
                    }
                }
            }
        }
        workers.forEach { it.await() }
        ticker.cancel()

        // The divisor is capped at the phase time plus 1.5 s, so a worker still blocked in a read
        // or write after time runs out does not inflate it. For example, with 7000 ms and 9800 ms
        // elapsed, 8.5 s is used.
        val seconds = minOf(elapsed(), ms + 1500) / 1000.0
        val bytes = total.get()
        // If no bytes were transferred, the phase yields null rather than 0 Mbps.
        if (bytes <= 0) null else bytes * 8 / seconds / 1_000_000
    }

    /** Traduz a velocidade em Mbps numa avaliação para assistir TV. */
    fun verdict(mbps: Double): String = when {
        mbps >= 30 -> "Ótima: dá para 4K, FHD e HD sem travar."
        mbps >= 15 -> "Boa: FHD e HD sem travar (4K pode travar)."
        mbps >= 8 -> "Razoável: HD sem travar; FHD pode travar em horário de pico."
        mbps >= 4 -> "Fraca: use os canais SD/HD. FHD e 4K vão travar."
        else -> "Muito fraca: vai travar. Confira o Wi-Fi (aproxime o aparelho do roteador ou use cabo)."
    }
}
