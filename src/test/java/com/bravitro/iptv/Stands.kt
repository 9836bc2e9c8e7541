package com.bravitro.iptv

import android.os.Looper
import com.bravitro.iptv.data.PanelPlaylist
import com.bravitro.iptv.data.ServerType
import java.nio.file.Path
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.ConfigStub
import stubs.IptvStub
import stubs.PanelStub
import stubs.SpeedStub

/** The stand-ins of stubs/, started once on free ports, with the host settings pointed at them. */
object Stands {
    val dir: Path = Paths.get("stubs").toAbsolutePath()
    val panel: PanelStub by lazy { startPanel(PanelStub.load(dir.resolve("panel.properties"))) }
    val iptv: IptvStub by lazy { IptvStub(dir).start(0) }
    val speed: SpeedStub by lazy { SpeedStub().start(0).also { System.setProperty("iptv.speed", it.url()) } }
    val config: ConfigStub by lazy { ConfigStub(dir.resolve("config.json"), iptv.url()).start(0).also { System.setProperty("iptv.config", it.url()) } }

    /** A panel with its own data (e.g. expired with payment); the app is pointed at it. */
    fun startPanel(data: java.util.Properties): PanelStub =
        PanelStub(data, dir).start(0).also { System.setProperty("iptv.panel", it.url()) }

    /** A port where nothing listens: an unreachable host. */
    val deadUrl = "http://127.0.0.1:9"

    fun xtream(user: String = "demo", pass: String = "demo123", id: Long = 1, vararg dns: String = arrayOf(iptv.url())) =
        PanelPlaylist(id, "Lista $id", ServerType.XTREAM, user, pass, dns.toList(), null)

    fun m3u(user: String = "demo", pass: String = "demo123", id: Long = 2) = PanelPlaylist(
        id, "M3U $id", ServerType.M3U, user, pass, listOf(iptv.url() + "/get.php?username={user}&password={pass}&type=m3u_plus"), null)

    /** Lets the main looper (and its clock) run until [cond] holds. */
    fun waitUntil(timeoutMs: Long = 15_000, what: () -> Any? = { null }, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: ${what()}" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs [block] off the main thread and keeps Robolectric's main looper going until it ends. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun <T> await(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }
}
