/*
 * Starts MainActivity through Robolectric as the launcher would and checks the screen it ends on,
 * with a local panel server built from panel.properties. With the panel as loaded, the activation
 * screen must show the formatted device code. With an expired status and payment data, the PIX and
 * support entries must show. With an unreachable panel, the offline screen must appear until a
 * panel is started and the retry is clicked.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Screen
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.waitUntil
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.ActivationKt.formatDeviceCode
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The app as Android starts it: App + MainActivity, with the refusing panel stand-in. */
class StartTest : AppTest() {
    private var controller: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    private fun start(): Screen {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return Screen(controller!!.get())
    }

    @org.junit.After
    fun close() {
        // close does not clear controller, so each test builds its own through start.
        controller?.apply { get().finish(); pause().stop().destroy() }
    }

    @Test
    fun startEndsOnTheActivationScreenWithTheDeviceCode() {
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")))
        try {
            val screen = start()
            waitUntil(what = { screen.texts() }) { screen.has("Ative este aparelho") }
            // The expected code is the stored device code run through formatDeviceCode, the format
            // the screen must show.
            val code = formatDeviceCode(Storage.deviceCode!!)
            assertTrue(screen.texts().toString(), screen.has(code))
        } finally { panel.stop() }
    }

    @Test
    fun anExpiredRefusalWithPaymentShowsThePixAndWhatsappQrs() {
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")).apply {
            setProperty("status", "expired")
            setProperty("client.expires_at", "1767225600000")
            setProperty("payment", """{"pix_code":"PIX-COPIA-E-COLA","pix_name":"Revenda Teste","amount":"25.00","whatsapp":"5511999990000","whatsapp_text":"Código {code}"}""")
        })
        try {
            val screen = start()
            waitUntil(what = { screen.texts() }) { screen.has("Assinatura vencida") }
            assertTrue(screen.texts().toString(), screen.has("Pague com PIX · R$ 25,00") && screen.has("Fale com o suporte"))
        } finally { panel.stop() }
    }

    @Test
    fun anUnreachablePanelGivesTheOfflineScreenAndItsRetryChecksAgain() {
        // The system property points the app at Stands.deadUrl before start, so the first check
        // cannot reach any panel.
        System.setProperty("iptv.panel", Stands.deadUrl)
        val screen = start()
        waitUntil(what = { screen.texts() }) { screen.has("Sem acesso à internet") }
        assertTrue(screen.has("Tentando de novo sozinho em"))
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")))
        try {
            // Retry must check again and now reach the panel started just above.
            screen.click("Tentar novamente")
            waitUntil(what = { screen.texts() }) { screen.has("Ative este aparelho") }
        } finally { panel.stop() }
    }
}
