/*
 * Tests the Updater's offer, dismiss, download, install and cleanup. withOffer starts a panel
 * offering version 49 as mandatory or optional, resets dismissedCode to 0 so an earlier dismissal
 * does not hide it, and runs Activation.check. That check hands the offer to Updater.available,
 * and the panel is stopped in finally. The download test then checks progress, the hash check, the
 * install intent and that cleanup deletes the file.
 */
package com.bravitro.iptv.data

import android.content.Intent
import androidx.activity.ComponentActivity
import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import com.google.gson.JsonParser
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UpdaterTest : AppTest() {
    /** The panel offers version 49; the status check hands the offer to the Updater. */
    private fun <T> withOffer(mandatory: Boolean, block: (AppUpdate) -> T): T {
        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")).apply {
            setProperty("update.version_code", "49"); setProperty("update.mandatory", mandatory.toString())
        })
        try {
            Updater.dismissedCode = 0
            await { Activation.check(app) }
            return block(Updater.available.value!!)
        } finally { panel.stop() }
    }

    @Test
    fun onlyNewerVersionsAreOfferedAndOnlyOptionalOnesCanBeDismissed() {
        Updater.offer(Updater.parse(JsonParser.parseString("""{"version_code":48,"url":"http://x/a.apk"}""").asJsonObject))
        // Version 48 is not taken as an update, so nothing is offered.
        assertNull(Updater.available.value)
        val optional = withOffer(mandatory = false) { it }
        assertEquals(49, optional.versionCode)
        assertEquals("6.8", optional.versionName)
        Updater.dismiss()
        assertNull(Updater.available.value)
        Updater.offer(optional)
        // A dismissed optional offer stays hidden when the same offer comes again.
        assertNull(Updater.available.value)
        val mandatory = withOffer(mandatory = true) { it }
        Updater.dismiss()
        // A mandatory offer cannot be dismissed.
        assertEquals(mandatory, Updater.available.value)
    }

    @Test
    fun downloadsWithProgressChecksTheHashAndHandsTheFileToTheInstaller() {
        withOffer(mandatory = false) { served ->
            val steps = mutableListOf<Float>()
            val file = await { Updater.download(app, served) { steps += it } }
            assertEquals(served.size, file.length())
            // Progress ends at 1, and the file has the size the offer declared.
            assertEquals(1f, steps.last())
            // With the sha256 replaced, the downloaded bytes do not match and the download fails
            // with IOException.
            assertTrue(await { runCatching { Updater.download(app, served.copy(sha256 = "0".repeat(64))) {} } }.exceptionOrNull() is IOException)

            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // Installing starts a VIEW intent for the APK type, passing the file through a content
            // URI.
            Updater.install(activity, file)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("application/vnd.android.package-archive", intent.type)
            assertEquals("content", intent.data!!.scheme)
            Updater.cleanup(app)
            assertTrue(!file.exists())
        }
    }
}
