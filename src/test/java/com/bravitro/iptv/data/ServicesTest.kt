package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Speed test, remote config and the device report, each against its stand-in. */
class ServicesTest : AppTest() {
    @Test
    fun speedTestMeasuresPingDownloadAndUpload() {
        Stands.speed
        val phases = mutableListOf<SpeedTest.Phase>()
        val r = await { SpeedTest.run { ph, _, _, _ -> phases += ph } }!!
        assertTrue(r.pingMs!! >= 0)
        assertTrue(r.downMbps!! > 0 && r.upMbps!! > 0)
        // Each phase is reported, and distinct keeps the order of first appearance, so the phases
        // must arrive in declaration order.
        assertEquals(SpeedTest.Phase.entries, phases.distinct())
        // Upload bytes reached the stub.
        assertTrue(Stands.speed.received.get() > 0)
    }

    @Test
    fun remoteConfigOnlineThenCachedThenBundled() {
        Stands.config
        val online = await { RemoteConfig.load(app) }
        // The entry without url is skipped.
        assertEquals(listOf("principal", "lista"), online.servers.map { it.id })
        assertEquals(ServerType.M3U, online.servers[1].type)
        assertEquals(Stands.iptv.url(), online.servers[0].url)
        // Saves the live URL so it can be put back.
        val live = System.getProperty("iptv.config")
        System.setProperty("iptv.config", Stands.deadUrl + "/iptv/config.json")
        try {
            // With the server dead, the cached copy is returned, equal to the online one.
            assertEquals(online, await { RemoteConfig.load(app) })
            Storage.cachedConfig = null
            // With no cache either, the bundled config has no servers.
            assertEquals(emptyList<DnsServer>(), await { RemoteConfig.load(app) }.servers)
        } finally { System.setProperty("iptv.config", live) }
    }

    @Test
    fun deviceReportSendsCountsAndDnsHealth() {
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")))
        try {
            await { Activation.check(app) }
            // The second DNS is dead, so the report must hold one healthy and one failed entry.
            await { Session.loginActivated(listOf(Stands.xtream(dns = arrayOf(Stands.iptv.url(), Stands.deadUrl)))) }
            // scheduleAfterLogin waits 90 s before this step.
            val send = DeviceReport::class.java.getDeclaredMethod("send", Continuation::class.java).apply { isAccessible = true }
            // The private suspend method is invoked with the current continuation. If it suspends,
            // COROUTINE_SUSPENDED is passed on and the coroutine resumes when send ends. Otherwise
            // its result is returned at once.
            await { suspendCoroutineUninterceptedOrReturn<Any?> { c -> send.invoke(DeviceReport, c).takeIf { it !== COROUTINE_SUSPENDED } ?: COROUTINE_SUSPENDED } }
            val report = panel.reports.single()
            assertTrue(report, report.contains("\"live\":6") && report.contains("\"movies\":5") && report.contains("\"series\":3"))
            assertTrue(report, report.contains("\"ok\":true") && report.contains("\"ok\":false"))
        } finally { panel.stop() }
    }
}
