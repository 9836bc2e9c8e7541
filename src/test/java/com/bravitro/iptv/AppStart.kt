package com.bravitro.iptv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.bravitro.iptv.ui.MainActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start as the README runs it (`./start [pending|expired|offline|update]`): App and
 * MainActivity under Robolectric, the stand-ins on 127.0.0.1 with the host settings pointed at
 * them. Waits until the screen settles, prints its texts and, where Robolectric's native graphics
 * loads, writes a PNG of it to target/. Not a test: surefire runs it only when named.
 */
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppStart : AppTest() {
    @Test
    fun start() {
        val mode = System.getProperty("start.mode", "pending")
        val data = stubs.PanelStub.load(Stands.dir.resolve("panel.properties"))
        when (mode) {
            "expired" -> data.apply {
                setProperty("status", "expired")
                setProperty("client.expires_at", (System.currentTimeMillis() - 86_400_000L).toString())
                setProperty("payment", """{"pix_code":"00020126580014BR.GOV.BCB.PIX0136exemplo","pix_name":"Revenda","amount":"25.00","whatsapp":"5511999990000","whatsapp_text":"Paguei. Código {code}"}""")
            }
            "update" -> data.setProperty("update.version_code", "49")
        }
        if (mode == "offline") System.setProperty("iptv.panel", Stands.deadUrl) else Stands.startPanel(data)
        println("stand-ins: panel ${System.getProperty("iptv.panel")}, IPTV ${Stands.iptv.url()}, speed ${Stands.speed.url()}, config ${Stands.config.url()}")

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val screen = Screen(activity)
        // Settled: the same texts for two seconds in a row (at most 30 s).
        var last = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2_000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
            val now = screen.texts()
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
        }
        println("---- on screen ($mode) ----")
        last.forEach { println(it) }
        println("---------------------------")

        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            // Dialogs (the update offer) have windows of their own, drawn centred on top.
            org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d ->
                val v = d.window!!.decorView
                canvas.save(); canvas.translate((root.width - v.width) / 2f, (root.height - v.height) / 2f); v.draw(canvas); canvas.restore()
            }
            val file = File("target/app-start-$mode.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        } else {
            println("no screenshot: Robolectric's native graphics is not loaded on this machine")
        }
        activity.finish()
        controller.pause().stop().destroy()
    }
}
