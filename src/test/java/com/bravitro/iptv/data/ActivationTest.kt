package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ActivationTest : AppTest() {
    @Test
    fun registersThenTheRefusingPanelKeepsTheDevicePendingWithItsCode() {
        // Re-points iptv.panel at a new panel with the default data, so the check does not run
        // against a panel or dead URL another test left in the property.
        Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")))
        val st = await { Activation.check(app) }
        assertEquals(ActStatus.PENDING, st.status)
        assertEquals(6, st.code.length)
        // The six-character code returned is the one kept in Storage.
        assertEquals(Storage.deviceCode, st.code)
        assertEquals("TV de Teste", st.brand.name)
        assertEquals("Manutenção programada no domingo às 3h.", st.notices.single().message)
        assertEquals("geral", st.banners.single().kind)
        // Only an active answer is cached.
        assertNull(Storage.cachedActivation)
        // The time of the check is still recorded even though a pending answer is not cached.
        assertTrue(Activation.lastCheckAt > 0)
    }

    @Test
    fun expiredRefusalCarriesPaymentAndExpiry() {
        val data = stubs.PanelStub.load(Stands.dir.resolve("panel.properties")).apply {
            setProperty("status", "expired")
            // The expiry is given in milliseconds and is expected back unchanged as expiresAtMs.
            setProperty("client.expires_at", "1767225600000")
            setProperty("payment", """{"pix_code":"PIX-COPIA-E-COLA","pix_name":"Revenda","amount":"25,00","whatsapp":"5511999990000","whatsapp_text":"Código {code}"}""")
        }
        val panel = Stands.startPanel(data)
        try {
            val st = await { Activation.check(app) }
            assertEquals(ActStatus.EXPIRED, st.status)
            assertEquals(1767225600000L, st.expiresAtMs)
            assertEquals("PIX-COPIA-E-COLA", st.payment!!.pixCode)
            // whatsappLink puts the device code in place of {code} and percent-encodes the text as
            // UTF-8, so "Código" becomes "C%C3%B3digo" and the space becomes %20.
            assertEquals("https://wa.me/5511999990000?text=C%C3%B3digo%20${st.code}", st.payment!!.whatsappLink(st.code))
        } finally { panel.stop() }
    }

    @Test
    fun anUnknownTokenRegistersAgainAndAPendingCrashIsSent() {
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")))
        try {
            // The panel never issued this token, so the check has to register again, and the state
            // is still PENDING.
            Storage.deviceToken = "token-the-panel-never-gave"
            Storage.saveCrash("java.lang.IllegalStateException: boom")
            val st = await { Activation.check(app) }
            assertEquals(ActStatus.PENDING, st.status)
            assertTrue(panel.crashes.single().contains("boom"))
            // Once the panel has the crash, the stored copy is cleared.
            assertNull(Storage.pendingCrash())
        } finally { panel.stop() }
    }

    @Test
    fun anUnreachablePanelWithoutCacheThrows() {
        // Nothing listens there, and with no token there is no cache, so check must throw. Later
        // tests call Stands.startPanel, which sets the property again.
        System.setProperty("iptv.panel", Stands.deadUrl)
        Storage.deviceToken = null
        try {
            await { Activation.check(app) }
            fail("no cache: the check must throw")
        } catch (e: PanelUnreachable) {
            // The connection error comes wrapped as the cause.
            assertNotNull(e.cause)
        }
    }
}
