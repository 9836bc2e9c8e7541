package com.bravitro.iptv.data

import android.util.Xml
import java.io.BufferedInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.xmlpull.v1.XmlPullParser

/**
 * Guia (EPG) no formato XMLTV.
 * Download pelo [Net] e leitura com o XmlPullParser em streaming.
 */
class Xmltv(private val url: String) {

    private var data: Map<String, List<EpgEntry>>? = null
    private val mutex = Mutex()

    private suspend fun load(): Map<String, List<EpgEntry>> = runCatching {
        Net.stream(url) { parse(unzipIfNeeded(it)) }
    }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyMap())

    // Lê o XMLTV em streaming com o XmlPullParser do Android.
    private fun parse(stream: InputStream): Map<String, List<EpgEntry>> {
        val dateFmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
        val now = System.currentTimeMillis()
        // Só guarda programas das próximas 24 h.
        val windowEnd = now + 86_400_000L

        val map = HashMap<String, MutableList<EpgEntry>>()

        val parser = Xml.newPullParser()
        parser.setInput(stream, null)

        var channel: String? = null
        var start = 0L; var stop = 0L
        var title = ""; var desc = ""
        var tag: String? = null

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (parser.name == "programme") {
                        channel = parser.getAttributeValue(null, "channel")
                        start = parseTime(dateFmt, parser.getAttributeValue(null, "start"))
                        stop = parseTime(dateFmt, parser.getAttributeValue(null, "stop"))
                        title = ""; desc = ""
                    }
                }
                // Text is appended because one element's text can arrive in several events. The
                // tag is cleared at END_TAG so whitespace between elements is ignored.
                XmlPullParser.TEXT -> when (tag) {
                    "title" -> title += parser.text
                    "desc" -> desc += parser.text
                }
                XmlPullParser.END_TAG -> {
                    // Keeps programmes that overlap the next 24 hours. A missing stop parses as 0
                    // and is dropped; a missing start as 0 is kept.
                    if (parser.name == "programme" && channel != null && stop > now && start < windowEnd) {
                        map.getOrPut(channel) { ArrayList() }
                            .add(EpgEntry(title.trim(), desc.trim(), start, stop))
                    }
                    tag = null
                }
            }
        }
        // Sorted by start so take(6) returns the earliest upcoming entries.
        map.values.forEach { it.sortBy { e -> e.startMs } }
        return map
    }

    private fun parseTime(fmt: SimpleDateFormat, raw: String?): Long {
        if (raw.isNullOrBlank()) return 0L
        return runCatching {
            val t = raw.trim()
            // Carimbo sem fuso -> horário UTC; com fuso, o SimpleDateFormat lê após o espaço.
            val withZone = if (t.length == 14) "$t +0000" else t
            fmt.parse(withZone)?.time ?: 0L
        }.getOrDefault(0L)
    }

    /** Descompacta GZIP pelos bytes mágicos (aceita .xml e .xml.gz). */
    private fun unzipIfNeeded(raw: InputStream): InputStream {
        val buffered = BufferedInputStream(raw)
        // Mark two bytes so reset() can rewind past the gzip magic check.
        buffered.mark(2)
        val b1 = buffered.read(); val b2 = buffered.read()
        buffered.reset()
        return if (b1 == 0x1F && b2 == 0x8B) GZIPInputStream(buffered) else buffered
    }

    suspend fun forChannel(epgId: String): List<EpgEntry> {
        // The lock makes concurrent callers share one load. A failed download or parse is cached
        // as an empty map, so it is not attempted again; a cancelled one caches nothing.
        val d = mutex.withLock { data ?: load().also { data = it } }
        val now = System.currentTimeMillis()
        return d[epgId].orEmpty().filter { it.endMs > now }.take(6)
    }
}
