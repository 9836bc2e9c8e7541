/*
 * Runs checkForUpdate, which reports through the shared msg state, against two local panel servers
 * in turn. With update.version_code set to 49, an offer cleared by Updater.dismiss must come back
 * on the next manual check. With the unmodified panel.properties, the check must leave the
 * up-to-date message instead. Each panel is stopped in a finally block.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.mutableStateOf
import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import com.bravitro.iptv.data.Updater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Settings › Sobre: a check asked for by hand shows an update even after "Depois". */
class AboutUpdateTest : AppTest() {
    @Test
    fun manualCheckBringsBackADismissedOfferOrSaysItIsUpToDate() {
        val msg = mutableStateOf<String?>(null)
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")).apply { setProperty("update.version_code", "49") })
        try {
            await { checkForUpdate(app, msg) }
            Updater.dismiss()
            assertNull(Updater.available.value)
            await { checkForUpdate(app, msg) }
            assertEquals(49, Updater.available.value!!.versionCode)
            // A found update sets no message, so msg stays null here, and the second panel's check
            // starts from that null.
            assertNull(msg.value)
        } finally { panel.stop() }
        val upToDate = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")))
        try {
            await { checkForUpdate(app, msg) }
            assertEquals("Você já está na versão mais nova.", msg.value)
        } finally { upToDate.stop() }
    }
}
