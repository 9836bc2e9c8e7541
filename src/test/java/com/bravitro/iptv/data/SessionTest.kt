/*
 * Tests Session.loginActivated and Session.refresh against Xtream and M3U playlists built by
 * Stands. The lists are tried in order, and refused accounts surface the panel's message. failure
 * runs a block that is expected to throw and returns the exception's message. The !! fails the
 * test if nothing is thrown.
 */
package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Behind the licence gate: the lists come as the panel would hand them after activation. */
class SessionTest : AppTest() {
    private fun failure(block: suspend () -> Unit): String =
        runCatching { await(block) }.exceptionOrNull()!!.message!!

    @Test
    fun xtreamLoginWinsOnTheLiveDnsWhenTheFirstIsDead() {
        // The first DNS is dead, so the login must succeed on the second.
        val account = await { Session.loginActivated(listOf(Stands.xtream(dns = arrayOf(Stands.deadUrl, Stands.iptv.url())))) }!!
        assertEquals("demo", account.username)
        assertEquals(4102444800_000L, account.expiresAtMs)
        assertEquals("p1-1", Storage.lastServerId)
        assertTrue(Session.source is XtreamSource)
        assertEquals(1L, Storage.lastPlaylistId)
    }

    @Test
    fun refusedAccountsStopWithTheirMessage() {
        // Each refused account ends with its own message instead of a generic one.
        assertTrue(failure { Session.loginActivated(listOf(Stands.xtream(pass = "errada"))) }.contains("Usuário ou senha inválidos"))
        assertTrue(failure { Session.loginActivated(listOf(Stands.xtream("vencido", "v123"))) }.contains("Sua lista venceu"))
        assertTrue(failure { Session.loginActivated(listOf(Stands.xtream("bloqueado", "b123"))) }.contains("bloqueada"))
    }

    @Test
    fun fallsBackToTheNextListAndLoadsM3u() {
        // List 7 has a wrong password, so the session moves to the M3U list 8.
        await { Session.loginActivated(listOf(Stands.xtream(pass = "errada", id = 7), Stands.m3u(id = 8))) }
        assertTrue(Session.source is M3uSource)
        assertEquals("M3U 8", Session.currentLabel)
        // The M3U list is a get.php of an Xtream panel: its expiry comes from player_api.php.
        assertEquals(4102444800_000L, Session.account!!.expiresAtMs)
    }

    @Test
    fun refreshStaysOnTheCurrentListWhenTheChosenOneFails() {
        await { Session.loginActivated(listOf(Stands.xtream(id = 1))) }
        // The stored choice points at list 9, so refresh tries it first. When that login is
        // refused, it stays on list 1 with a message, and entered is false.
        Storage.lastPlaylistId = 9
        val r = await { Session.refresh(listOf(Stands.xtream(id = 1), Stands.xtream(pass = "errada", id = 9))) }
        assertEquals(false, r.entered)
        assertEquals(1L, Session.currentId)
        assertTrue(r.message!!.contains("Você continua na Lista 1"))
    }
}
