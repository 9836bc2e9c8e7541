package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class XtreamSourceTest : AppTest() {
    private fun source() = XtreamSource(DnsServer("x", "X", ServerType.XTREAM, Stands.iptv.url()), "demo", "demo123")

    @Test
    fun categoriesAndStreamsOfEachKind() {
        val src = source()
        assertEquals(listOf("Notícias", "Esportes", "Infantil", "Adultos +18"), await { src.categories(Kind.LIVE) }.map { it.name })
        val action = await { src.streams(Kind.MOVIE, "10") }
        assertEquals(listOf("Missão Final (2021)", "Missão Final [Dub]", "Corrida Noturna (2019)"), action.map { it.name })
        assertEquals("mkv", action[2].ext)
        // A stream key is the kind and the id joined by a colon.
        assertEquals("MOVIE:201", action[0].key)
        assertEquals("${Stands.iptv.url()}/img/caminhos.png", await { src.streams(Kind.SERIES, null) }[0].image)
        // A live URL is built as /live/user/password/id.ts on the server.
        assertEquals(
            listOf("${Stands.iptv.url()}/live/demo/demo123/103.ts"),
            source().playUrls(await { src.streams(Kind.LIVE, "2") }[0]),
        )
    }

    @Test
    fun theFullCatalogueIsKeptOnDiskAndReadBackWithoutTheNetwork() {
        val first = await { source().searchCatalog(Kind.MOVIE) }
        assertEquals(5, first.size)
        val before = Stands.iptv.requests.size
        val again = await { source().searchCatalog(Kind.MOVIE) }
        assertEquals(first.map { it.key }, again.map { it.key })
        // The request count is unchanged, so the second read used no network.
        assertEquals(before, Stands.iptv.requests.size)
        // plot and genre are not kept on disk.
        assertNull(again[0].plot)
    }

    @Test
    fun detailsEpisodesAndEpg() {
        val src = source()
        val movie = await { src.streams(Kind.MOVIE, "10") }[0]
        val d = await { src.details(movie) }!!
        assertEquals("2021", d.year)
        assertEquals("1h 52min", d.duration)
        assertEquals("7.8", d.rating)
        assertEquals("Um agente tem uma última missão.", d.plot)
        val serie = await { src.streams(Kind.SERIES, "20") }[0]
        val eps = await { src.episodes(serie) }
        // Seasons come back as keys in order.
        assertEquals(listOf(1, 2), eps.keys.toList())
        assertEquals(listOf("O segredo", "A carta"), eps[1]!!.map { it.title })
        // The episode URL takes the episode's own extension, here mkv.
        assertEquals(listOf("${Stands.iptv.url()}/series/demo/demo123/3021.mkv"), src.episodeUrls(serie, eps[2]!![0]))
        val channel = await { src.streams(Kind.LIVE, "1") }[1]
        val epg = await { src.epg(channel) }
        // The ended programme is dropped; titles arrive in base64.
        assertEquals(listOf("Jornal da Manhã", "Economia Hoje", "Previsão do Tempo"), epg.map { it.title })
        // The first programme left is the one airing now.
        assertTrue(epg[0].startMs <= System.currentTimeMillis() && epg[0].endMs > System.currentTimeMillis())
        // For this channel, the day guide holds the same programmes.
        assertEquals(epg, await { src.dayEpg(channel) })
    }
}
