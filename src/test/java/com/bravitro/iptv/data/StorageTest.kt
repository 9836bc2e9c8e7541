/*
 * Tests Storage's favourites, watch history and recent channels for the logged-in account. logIn
 * runs before each test. It registers every kind's categories with Parental, because lists hide
 * streams of categories not yet known to be safe. The two Stream fields are fixtures shared by the
 * tests.
 */
package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StorageTest : AppTest() {
    private val movie = Stream(Kind.MOVIE, "201", "Missão Final (2021)", null, "10", ext = "mp4", added = 5)
    private val channel = Stream(Kind.LIVE, "103", "Esporte Total", null, "2", number = 3)

    /** Lists hide streams of categories not yet known to be safe, so the account's are loaded first. */
    @Before
    fun logIn() {
        await { Session.loginActivated(listOf(Stands.xtream())) }
        for (kind in Kind.entries) await { Parental.register(Session.source, kind, Session.source!!.categories(kind)) }
    }

    @Test
    fun favouritesRoundTripPerProfileAndAccount() {
        // toggleFavorite returns true when it adds and false when it removes.
        assertTrue(Storage.toggleFavorite(movie))
        assertEquals(listOf(movie), Storage.favorites())
        assertTrue(Storage.isFavorite(movie))
        val mine = Storage.credentials
        // Favourites are kept per account, so another set of credentials does not see this one.
        // Restoring the credentials brings it back.
        Storage.credentials = Credentials("outra", "x")
        assertFalse(Storage.isFavorite(movie))
        Storage.credentials = mine
        assertTrue(Storage.isFavorite(movie))
        assertFalse(Storage.toggleFavorite(movie))
        assertEquals(emptyList<Stream>(), Storage.favorites())
    }

    @Test
    fun historyKeepsTheLatestPositionAndDropsFinishedItems() {
        val entry = HistoryEntry(movie.key, movie.name, null, movie, positionMs = 60_000, durationMs = 600_000)
        Storage.saveHistory(entry)
        // Progress is positionMs / durationMs: 60 000 / 600 000 = 0.1.
        assertEquals(0.1f, Storage.historyFor(movie.key)!!.progress, 0.001f)
        Storage.saveHistory(entry.copy(positionMs = 590_000))
        // At 590 000 of 600 000 the item counts as finished and is dropped.
        assertNull(Storage.historyFor(movie.key))
        val ep = Episode("3011", 1, 1, "O segredo", null)
        val serie = Stream(Kind.SERIES, "301", "Caminhos Cruzados", null, "20")
        // Two episodes of one series are saved, the second one last.
        Storage.saveHistory(HistoryEntry("EP:3011", "s1e1", null, serie, ep, 1000, 10_000))
        Storage.saveHistory(HistoryEntry("EP:3012", "s1e2", null, serie, ep.copy(id = "3012"), 1000, 10_000))
        // A series shows once in "continue watching", with its latest episode.
        assertEquals(listOf("EP:3012"), Storage.history().map { it.key })
    }

    @Test
    fun recentChannelsAreNewestFirstWithoutRepeats() {
        val other = channel.copy(id = "102", name = "Jornal 24h FHD")
        // Adding the channel again moves it to the front instead of adding a copy, giving channel,
        // other.
        Storage.addRecentLive(channel); Storage.addRecentLive(other); Storage.addRecentLive(channel)
        assertEquals(listOf(channel, other), Storage.recentLive())
    }
}
