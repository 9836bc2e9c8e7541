/*
 * Has Activation.check pick up a version 49 offer from a local panel, then shows UpdateDialog for
 * it in a bare ComponentActivity and clicks Atualizar agora. The dialog must then start an
 * ACTION_VIEW intent with the Android package archive MIME type.
 */
package com.bravitro.iptv.ui

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Screen
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import com.bravitro.iptv.Stands.waitUntil
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Updater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UpdateDialogTest : AppTest() {
    @Test
    fun updateNowDownloadsTheOfferAndOpensTheInstaller() {
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")).apply {
            setProperty("update.version_code", "49")
        })
        try {
            // Resets the dismissed code before the check so that the check can set an offer.
            Updater.dismissedCode = 0
            await { Activation.check(app) }
            val update = Updater.available.value!!
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // Lets the Robolectric package manager report that this app may install packages, so
            // the dialog can go on to the installer.
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            activity.setContent { AppTheme { UpdateDialog(update) } }
            val screen = Screen(activity)
            waitUntil { screen.has("Nova versão disponível") }
            assertTrue(screen.has("Depois"))
            screen.click("Atualizar agora")
            val shadow = shadowOf(activity)
            var intent: Intent? = null
            // nextStartedActivity returns and removes the next recorded intent, so it is polled
            // until the download ends and an intent appears.
            waitUntil { intent = shadow.nextStartedActivity; intent != null }
            assertEquals(Intent.ACTION_VIEW, intent!!.action)
            assertEquals("application/vnd.android.package-archive", intent!!.type)
        } finally { panel.stop() }
    }
}
