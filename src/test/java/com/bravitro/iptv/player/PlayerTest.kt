package com.bravitro.iptv.player

import android.os.Looper
import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import com.bravitro.iptv.Stands.waitUntil
import com.bravitro.iptv.data.ActStatus
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.ActivationState
import com.bravitro.iptv.data.Brand
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Behind the licence gate: logged in to the IPTV stand-in as the app is after activation. */
class PlayerTest : AppTest() {
    /**
     * The list belongs to the shared stub and keeps growing across tests until logIn clears it.
     */
    private val requests get() = Stands.iptv.requests

    @Before
    fun logIn() {
        requests.clear()
        await { Session.loginActivated(listOf(Stands.xtream())) }
        // As the live tab does: the categories register which ones are adult.
        await { Session.source!!.categories(Kind.LIVE) }
    }

    @After
    fun stop() {
        LiveTv.close()
        LivePlayer.release()
    }

    /**
     * Matches by prefix, so a query string after the path does not matter.
     */
    private fun requested(path: String) = requests.any { it.startsWith(path) }

    @Test
    fun aLiveChannelPlaysFromTheServersUrlAndZapsWithTheKeys() {
        val sports = await { Session.source!!.streams(Kind.LIVE, "2") }
        LiveTv.open(app, sports, 0, "Esportes", "2")
        assertTrue(LiveTv.fullscreen)
        waitUntil { requested("/live/demo/demo123/103.ts") }
        assertEquals("Esporte Total", LivePlayer.currentChannel!!.name)
        // DPAD_UP moves from index 0 to the next channel.
        LiveTv.onKey(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(1, LiveTv.ui.playingIndex)
        assertTrue(LiveTv.ui.hasPrevious)
        // Back leaves fullscreen.
        LiveTv.onBack()
        assertFalse(LiveTv.fullscreen)
    }

    @Test
    fun aDeadFirstDnsHopsToTheNext() {
        val ch = await { Session.source!!.streams(Kind.LIVE, "2") }[0]
        // The dead URL comes first, so playing the channel must move to index 1.
        LivePlayer.play(app, listOf("${Stands.deadUrl}/live/demo/demo123/103.ts", "${Stands.iptv.url()}/live/demo/demo123/103.ts"), ch.key, ch)
        waitUntil { requested("/live/demo/demo123/103.ts") }
        assertEquals(1, LivePlayer.urlIdx)
    }

    @Test
    fun aRefusalStopsWithoutHoppingAndADeadChannelFailsOverToItsSibling() {
        val refused = await { Session.source!!.streams(Kind.LIVE, "2") }[1]
        val urls = listOf("${Stands.iptv.url()}/live/demo/demo123/104.ts", "${Stands.iptv.url()}/live/demo/demo123/104.m3u8")
        LivePlayer.play(app, urls, refused.key, refused)
        waitUntil { LivePlayer.status?.contains("recusou") == true }
        // After a refusal, the second URL is never requested.
        assertFalse(requested("/live/demo/demo123/104.m3u8"))

        val news = await { Session.source!!.streams(Kind.LIVE, "1") }
        // Released while the switch to the sibling waits: nothing plays again.
        LivePlayer.play(app, news[0])
        waitUntil { LivePlayer.status?.startsWith("Canal fora do ar") == true }
        LivePlayer.release()
        // Advancing the clock 2 s lets any delayed switch run; with the player released, no
        // instance comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(LivePlayer.instance)

        LiveTv.open(app, news, 0, "Notícias", "1")
        waitUntil { requested("/live/demo/demo123/102.ts") }
        // Opened through LiveTv, the dead channel fails over to "Jornal 24h FHD".
        waitUntil { LivePlayer.currentChannel?.name == "Jornal 24h FHD" }
    }

    @Test
    fun aVodQueueOpensSavesProgressAndSkipsToTheNextEpisode() {
        val serie = await { Session.source!!.streams(Kind.SERIES, "20") }[0]
        val eps = await { Session.source!!.episodes(serie) }.values.flatten()
        val home = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        PlayerLauncher.playEpisodes(home, serie, eps, 0)
        // PlayerActivity is built directly after the launcher call, and the test waits for it to
        // request the first episode.
        val controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val activity = controller.get()
        waitUntil { requested("/series/demo/demo123/3011.mp4") }
        activity.player.seekTo(5_000)
        activity.playerView.player!!.seekToNext()
        assertEquals(1, activity.index)
        waitUntil { requested("/series/demo/demo123/3012.mp4") }
        // Skipping saved the first episode's position at 5 000 ms.
        assertEquals(5_000L, Storage.historyFor("EP:3011")!!.positionMs)

        // A BLOCKED revocation must finish the player. It is reset in finally so later tests are
        // not revoked.
        Activation.revoked.value = ActivationState(ActStatus.BLOCKED, "ABC123", Brand())
        try {
            waitUntil { activity.isFinishing }
        } finally { Activation.revoked.value = null }
        controller.pause().stop().destroy()
    }
}
