package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Assert.assertEquals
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
        assertEquals(mapOf(1 to 2, 2 to 1), eps.mapValues { it.value.size })
        assertEquals(listOf("${Stands.iptv.url()}/series/demo/demo123/3012.mp4"), src.episodeUrls(series[0], eps[1]!![1]))
        assertEquals(listOf("Jornal da Manhã", "Economia Hoje", "Previsão do Tempo"), await { src.epg(live[1]) }.map { it.title })
        assertEquals("Filmes | Ação", await { src.categories(Kind.MOVIE) }[0].name)
    }
}
