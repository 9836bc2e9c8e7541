package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class M3uSourceTest : AppTest() {
    private fun source() = M3uSource(
        DnsServer("m", "M3U", ServerType.M3U, Stands.iptv.url() + "/get.php?username={user}&password={pass}"), "demo", "demo123")

    @Test
    fun parsesKindsSeriesAndTheXmltvGuide() {
        val src = source()
        val account = await { src.login() }
        assertEquals(4102444800_000L, account.expiresAtMs)
        val live = await { src.streams(Kind.LIVE, null) }
        assertEquals(6, live.size)
        assertEquals("jornal.br", live[0].epgId)
        assertEquals(listOf("Missão Final (2021)", "Missão Final [Dub]", "Corrida Noturna (2019)", "Riso Solto (2020)", "Aventura dos Bichos"),
            await { src.streams(Kind.MOVIE, null) }.map { it.name })
        val series = await { src.streams(Kind.SERIES, null) }
        assertEquals(listOf("Caminhos Cruzados", "Turma do Quintal"), series.map { it.name })
        val eps = await { src.episodes(series[0]) }
        // Episodes are grouped by season number: season 1 holds two and season 2 holds one.
        assertEquals(mapOf(1 to 2, 2 to 1), eps.mapValues { it.value.size })
        assertEquals(listOf("${Stands.iptv.url()}/series/demo/demo123/3012.mp4"), src.episodeUrls(series[0], eps[1]!![1]))
        // A guide load cancelled with its caller (the user left) is left to the next call.
        await { coroutineScope { launch { cancel(); src.epg(live[1]) } } }
        assertEquals(listOf("Jornal da Manhã", "Economia Hoje", "Previsão do Tempo"), await { src.epg(live[1]) }.map { it.title })
        assertEquals("Filmes | Ação", await { src.categories(Kind.MOVIE) }[0].name)
    }

    @Test
    fun aListCutOffMidwayIsReadAgainFromScratch() {
        val full = java.net.URL(Stands.iptv.url() + "/get.php?username=demo&password=demo123").readBytes()
        val text = String(full)
        // The first download breaks off right after the first two episodes.
        val cut = text.substring(0, text.indexOf('\n', text.indexOf("/3012.mp4")) + 1).toByteArray().size
        var calls = 0
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every reply declares the full Content-Length, but only the first (calls is 0) writes the
        // cut bytes, so the client sees a short body once.
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, full.size.toLong())
            ex.responseBody.write(full, 0, if (calls++ == 0) cut else full.size)
            ex.close()
        }
        server.start()
        try {
            val src = M3uSource(DnsServer("m", "M3U", ServerType.M3U, "http://127.0.0.1:${server.address.port}/get.php"), "demo", "demo123")
            // Login reads the truncated body and must fail.
            assertTrue(runCatching { await { src.login() } }.isFailure)
            val series = await { src.streams(Kind.SERIES, null) }
            // The second request gets the whole list, so the counts match the full file: 2
            // episodes in season 1 and 1 in season 2. Nothing from the cut read is kept.
            assertEquals(mapOf(1 to 2, 2 to 1), await { src.episodes(series[0]) }.mapValues { it.value.size })
        } finally { server.stop(0) }
    }
}
