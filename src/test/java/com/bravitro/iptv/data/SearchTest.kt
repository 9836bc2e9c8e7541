package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchTest : AppTest() {
    @Test
    fun globalSearchRanksStartsThenWordsThenInside() {
        await { Session.loginActivated(listOf(Stands.xtream())) }
        // "missao" matches "Missão", so accents are ignored.
        val hits = await { Session.source!!.search("missao", Kind.MOVIE) }
        assertEquals(listOf("Missão Final (2021)", "Missão Final [Dub]"), hits.map { it.name })
        val list = listOf("Fim de Tarde", "Tarde Livre", "Entardecer").map { Stream(Kind.LIVE, it, it, null, "1") }
        // A name that starts with the term ranks first, then one where a later word starts with
        // it, then one containing it inside a word.
        assertEquals(listOf("Tarde Livre", "Fim de Tarde", "Entardecer"), await { searchInList(list, "tarde") }.map { it.name })
        assertEquals(listOf("Jornal 24h HD", "Jornal 24h FHD"), await { Session.source!!.search("jornal", null) }.map { it.name })
    }

    @Test
    fun adultCategoriesStayHiddenUntilThePinUnlocksThem() {
        await { Session.loginActivated(listOf(Stands.xtream())) }
        val all = await { Session.source!!.streams(Kind.LIVE, null) }
        // Before the PIN, the adult channel is filtered out and its category reports as locked.
        assertEquals(false, await { Parental.filterReady(all) }.any { it.name == "Canal Noite" })
        assertEquals(true, Parental.locked("Adultos +18"))
        assertEquals(false, Parental.check("1234"))
        assertEquals(true, Parental.check("0000"))
        Parental.unlock()
        try {
            assertEquals(true, Parental.filter(all).any { it.name == "Canal Noite" })
        } finally { Parental.lockAgain() }
    }
}
