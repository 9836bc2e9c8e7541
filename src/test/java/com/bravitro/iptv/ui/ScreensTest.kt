/*
 * Renders single screens, or the whole MainActivity, in a Robolectric activity on a 960 by 540
 * landscape configuration, after each test has logged the Session in with the Xtream source from
 * Stands. show builds and sets up a ComponentActivity, puts the composable inside AppTheme and
 * wraps the activity in a Screen, whose clicks, focus and typing drive the tests. controller keeps
 * that activity so close can finish and destroy it, after closing LiveTv and releasing LivePlayer.
 * waitFor polls until a text appears, so each assertion runs only once the UI has caught up. The
 * tests share objects such as Profiles, Storage, XcStyle and AppLayout, so some put back what they
 * change.
 */
package com.bravitro.iptv.ui

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Screen
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import com.bravitro.iptv.Stands.waitUntil
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.player.LivePlayer
import com.bravitro.iptv.player.LiveTv
import com.bravitro.iptv.player.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The screens behind the licence gate, logged in to the IPTV stand-in as after activation. */
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class ScreensTest : AppTest() {
    /**
     * Set by show or by a test that builds MainActivity itself; null when nothing is open, so
     * close can run twice, as the last test calls it between its parts and JUnit calls it again
     * after.
     */
    private var controller: ActivityController<out ComponentActivity>? = null

    @Before
    fun logIn() {
        // await blocks until loginActivated finishes, so every test starts with Session.source
        // set, which the detail tests read directly.
        await { Session.loginActivated(listOf(Stands.xtream())) }
    }

    @After
    fun close() {
        // LiveTv and LivePlayer are reached without an instance and outlive the activity, so
        // finishing the activity alone does not close them.
        LiveTv.close(); LivePlayer.release()
        // finish first, then pause, stop and destroy through the controller, taking the activity
        // down its lifecycle in order.
        controller?.apply { get().finish(); pause().stop().destroy() }
        controller = null
    }

    private fun show(content: @Composable () -> Unit): Screen {
        // setup runs create, start and resume, so the activity is already resumed when the content
        // is set.
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller!!.get().setContent { AppTheme { content() } }
        return Screen(controller!!.get())
    }

    /**
     * Polls until has(text) holds instead of checking once, giving the current texts to waitUntil
     * as what.
     */
    private fun Screen.waitFor(text: String) = waitUntil(what = { texts() }) { has(text) }

    @Test
    fun homeShowsTheCatalogueAndItsTabsOpenWhatTheyShow() {
        val state = HomeUiState()
        var opened: Stream? = null
        var grid: com.bravitro.iptv.data.Category? = null
        // Only the detail and category callbacks are captured; the refresh callback does nothing.
        val screen = show { HomeScreen(state, onOpenDetail = { opened = it }, onOpenCategory = { _, c -> grid = c }, onRefresh = {}) }
        screen.waitFor("Corrida Noturna (2019)")
        screen.click("Corrida Noturna (2019)")
        // Clicking the title must hand its Stream to onOpenDetail, and 203 is the id the catalogue
        // gives that film.
        assertEquals("203", opened!!.id)

        // Setting fields of the state directly switches to the search tab and query, and the
        // matching title must then appear.
        state.tab = SEARCH_TAB
        state.searchQuery = "caminhos"
        screen.waitFor("Caminhos Cruzados")
    }

    @Test
    fun liveTabPreviewsThenGoesFullscreenAndLocksAdultCategories() {
        val state = HomeUiState()
        val screen = show { LiveTab(state) }
        screen.waitFor("Esportes")
        screen.click("Esportes")
        screen.waitFor("Esporte Total")
        screen.click("Esporte Total")
        // Choosing a channel starts its preview, and the player's current channel is waited for
        // rather than asserted at once.
        waitUntil { LivePlayer.currentChannel?.name == "Esporte Total" }
        screen.waitFor("Futebol ao Vivo")
        // A second click on the channel already playing must switch LiveTv to fullscreen.
        screen.click("Esporte Total")
        assertTrue(LiveTv.fullscreen)
        // Fullscreen is closed first so the next click reaches the list, and the adult category
        // must then ask for the password.
        LiveTv.close()
        screen.click("Adultos +18")
        screen.waitFor("Digite a senha")
    }

    @Test
    fun theSearchRowsOfTheCategoryColumnsFindMoviesAndChannels() {
        var opened: Stream? = null
        val live = mutableStateOf(false)
        val screen = show {
            // The live flag swaps the content inside the same activity, so one Screen covers the
            // movie grid and then the live tab.
            if (live.value) LiveTab(HomeUiState())
            else CategoryGridScreen(Kind.MOVIE, Category("10", "Ação"), { opened = it }, { _, _ -> })
        }
        screen.waitFor("🔍  Buscar")
        screen.click("🔍  Buscar", exact = true)
        screen.waitFor("Buscar em Filmes")
        screen.type("corrida")
        screen.waitFor("Corrida Noturna (2019)")
        screen.click("Corrida Noturna (2019)")
        assertEquals("203", opened!!.id)

        live.value = true
        screen.waitFor("Todos os canais")
        screen.click("🔍  Buscar", exact = true)
        screen.waitFor("Comece a digitar o nome")
        screen.type("esporte")
        screen.waitFor("Esporte Total")
        // The search for esporte must narrow the channel list, so the news channel must be gone.
        assertTrue(!screen.has("Jornal 24h"))
        screen.click("Esporte Total")
        waitUntil { LivePlayer.currentChannel?.name == "Esporte Total" }
    }

    @Test
    fun focusRestingOnALiveCategoryLoadsItsChannels() {
        val screen = show { LiveTab(HomeUiState()) }
        screen.waitFor("Jornal 24h HD")
        // focus only moves the focus without a click, and resting there must replace the default
        // channel list with that category's.
        screen.focus("Esportes")
        screen.waitFor("Esporte Total")
        assertTrue(!screen.has("Jornal 24h HD"))
    }

    @Test
    fun liveTvInTheAppZapsByRemoteAndKeepsTheCategoryOfAChannelPickedInTheOverlay() {
        // The app as it is after activation: at the Home.
        NavMemory.INSTANCE.stack = mutableStateListOf<Route>(Route.Home)
        // Builds MainActivity instead of using show, so navigation and key handling go through the
        // real activity.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        val screen = Screen(activity)
        screen.waitFor("TV ao vivo")
        screen.click("TV ao vivo")
        screen.waitFor("Esportes")
        screen.click("Esportes")
        screen.waitFor("Esporte Total")
        screen.click("Esporte Total")
        waitUntil { LivePlayer.currentChannel?.name == "Esporte Total" }
        screen.click("Esporte Total")
        assertTrue(LiveTv.fullscreen)
        // Each press sends a down and an up event and then idles the main looper, so work posted
        // by the keys runs before the next assertion.
        fun press(code: Int) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // In fullscreen, UP must make index 1 the playing one.
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(1, LiveTv.ui.playingIndex)
        // CENTER in fullscreen must open the channel list overlay.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(LiveTv.ui.listVisible)
        // Polls the focused texts, since focus lands only after the overlay has been composed.
        fun focusOn(text: String) = waitUntil(what = { screen.focused() }) { text in screen.focused() }
        focusOn("Arena Bloqueada")
        // ◀ to the categories, ▲▲ to Notícias, OK; then ▼ to its second channel, OK.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        focusOn("Jornal 24h HD")
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Picking a channel from another category in the overlay must also switch LiveTv's
        // category, here id 1, Notícias.
        assertEquals("1", LiveTv.ui.categoryId)
        assertEquals("Notícias", LiveTv.ui.categoryName)
        // The down press moved past Jornal 24h HD, so the next channel is the one that must play.
        waitUntil { LivePlayer.currentChannel?.name == "Jornal 24h FHD" }
        // The overlay that held the focus is gone: the keys still zap.
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        // CHANNEL_UP must land on index 0 of the category now playing.
        assertEquals(0, LiveTv.ui.playingIndex)
    }

    @Test
    fun detailShowsTheMovieAndSeriesAndPlays() {
        // The first movie of category 10 comes from the logged-in source, so the screen gets a
        // Stream as the app would.
        val movie = await { Session.source!!.streams(Kind.MOVIE, "10") }[0]
        var other: Stream? = null
        val screen = show { DetailScreen(movie, { other = it }, false) }
        // The meta line joins year, genres and the duration in hours and minutes.
        screen.waitFor("2021 · Ação, Aventura · 1h 52min")
        screen.waitFor("Outras versões (1)")
        screen.click("Outras versões")
        screen.waitFor("Missão Final [Dub]")
        screen.click("Dub")
        // Other versions must list one alternative, and choosing it passes that Stream, id 202, to
        // the callback.
        assertEquals("202", other!!.id)
        screen.waitFor("Ver também")
        screen.click("Corrida Noturna (2019)")
        assertEquals("203", other!!.id)
        screen.click("▶ Assistir")
        // Play must start PlayerActivity; the Robolectric shadow records the started intent
        // instead of launching it.
        assertEquals(PlayerActivity::class.java.name, shadowOf(controller!!.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsCreateAProfileAndSwitchToTheXcLayout() {
        val screen = show { SettingsTab {} }
        screen.waitFor("Perfis")
        screen.click("Perfis")
        screen.waitFor("+ Novo perfil")
        screen.click("+ Novo perfil Kids")
        // The new Kids profile is added asynchronously, so the wait is on the list reaching two.
        waitUntil { Profiles.list.size == 2 }
        screen.waitFor("Kids (Kids)")
        screen.click("Kids (Kids)")
        screen.waitFor("Pedir senha ao sair do Kids")
        // The colour is read before the click so the wait can see it change.
        val color = Profiles.list[1].color
        screen.click("Cor")
        waitUntil { Profiles.list[1].color != color }
        screen.click("Personalização")
        screen.waitFor("Xc ondas")
        screen.click("Xc ondas")
        assertTrue(AppLayout.isXc && XcStyle.waves)
        // Puts the layout back to pro and clears the visual so the tests that follow do not start
        // in the Xc layout.
        AppLayout.choose("pro"); XcStyle.chooseVisual("")

        screen.click("Controle dos pais")
        screen.waitFor("Trocar a senha")
        screen.click("Trocar a senha")
        screen.waitFor("Crie uma senha")
        "1234".forEach { screen.click(it.toString(), exact = true) }
        // The same four digits are clicked once to create the PIN and once to confirm it.
        screen.waitFor("Digite a senha de novo")
        "1234".forEach { screen.click(it.toString(), exact = true) }
        waitUntil { com.bravitro.iptv.data.Storage.parentalPin == "1234" }
        // Storage must then hold the PIN, and Parental must lock the adult category and reject any
        // other PIN.
        assertTrue(com.bravitro.iptv.data.Parental.locked("Adultos +18") && !com.bravitro.iptv.data.Parental.check("0000"))

        Stands.speed
        screen.click("Teste de internet")
        screen.waitFor("Testar internet")
        screen.click("Testar internet")
        // The speed test gets up to 40 seconds, and the assertion below prints all texts if it
        // fails.
        waitUntil(40_000, what = { screen.texts() }) { screen.has("Testar de novo") }
        assertTrue(screen.texts().toString(), !screen.has("Não consegui testar") && screen.has("Download"))
    }

    @Test
    fun xcHomeUpdatesThenItsMenuOpensSections() {
        // Clearing XcMemory.updated makes XcHome show its updating text and run the update before
        // its menu.
        XcMemory.updated = false
        val state = HomeUiState()
        var refreshed = 0
        val screen = show { XcHome(state, onOpenDetail = {}, onOpenCategory = { _, _ -> }, onRefresh = { refreshed++ }) }
        screen.waitFor("Atualizando conteúdos")
        // Up to 30 seconds for the update to finish and set the flag.
        waitUntil(30_000) { XcMemory.updated }
        screen.waitFor("TV AO VIVO")
        screen.click("FILMES")
        // The FILMES entry must switch the shared state to tab 2.
        assertEquals(2, state.tab)
        state.tab = 0
        screen.waitFor("ATUALIZAR")
        screen.click("ATUALIZAR")
        assertEquals(1, refreshed)
        // Idles the main looper so work posted by the refresh click runs before the activity is
        // closed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSeriesShowsItsSeasonsAndPlaysTheChosenEpisodeFromItsSavedPosition() {
        val serie = await { Session.source!!.streams(Kind.SERIES, "20") }[0]
        val eps = await { Session.source!!.episodes(serie) }
        // eps maps a season number to its episodes; the first episode of season 2 is saved with
        // the 42,000 ms position that the player queue must carry.
        val back = eps[2]!![0]
        com.bravitro.iptv.data.Storage.saveHistory(com.bravitro.iptv.data.HistoryEntry("EP:${back.id}", "s2e1", null, serie, back, 42_000, 2_820_000))
        val screen = show { DetailScreen(serie, {}, false) }
        screen.waitFor("Temporada 2")
        screen.click("Temporada 2")
        screen.waitFor("De volta")
        screen.click("De volta")
        assertEquals(PlayerActivity::class.java.name, shadowOf(controller!!.get()).nextStartedActivity.component!!.className)
        // PlayerLauncher's queue at startIndex is the item that will play, and its history must
        // keep that saved position.
        val item = com.bravitro.iptv.player.PlayerLauncher.let { it.queue[it.startIndex] }
        assertEquals(42_000L, item.history!!.positionMs)
        // Back from the player, which went on to season 1's second episode: its season shows again.
        val watched = eps[1]!![1]
        // History for season 1 episode 2 is saved, then pause and resume must make the detail
        // screen select season 1 again.
        com.bravitro.iptv.data.Storage.saveHistory(com.bravitro.iptv.data.HistoryEntry("EP:${watched.id}", "s1e2", null, serie, watched, 60_000, 2_640_000))
        controller!!.pause().resume()
        screen.waitFor("● Temporada 1")
    }

    @Test
    fun theOndasMenuOpensSectionsToo() {
        // Marks the update as done, unlike the test before, so the menu is expected without an
        // updating phase.
        XcMemory.updated = true
        XcStyle.chooseVisual("ondas")
        val state = HomeUiState()
        val screen = show { XcHome(state, onOpenDetail = {}, onOpenCategory = { _, _ -> }, onRefresh = {}) }
        try {
            screen.waitFor("Filmes")
            screen.click("Filmes")
            assertEquals(2, state.tab)
        } finally { XcStyle.chooseVisual("") }
    }

    @Test
    fun theCategoryGridSortsAndSavesTheChoiceTheProfilePickerSwitchesAndTheExpiryBadgeWarns() {
        var opened: Stream? = null
        val grid = show { CategoryGridScreen(Kind.MOVIE, com.bravitro.iptv.data.Category("10", "Ação"), { opened = it }, { _, _ -> }) }
        grid.waitFor("Corrida Noturna (2019)")
        grid.click("Ordenar")
        // Ordenar must save recentes as the VOD sort in Storage.
        assertEquals("recentes", com.bravitro.iptv.data.Storage.vodSort)
        grid.click("Corrida Noturna (2019)")
        assertEquals("203", opened!!.id)
        // close ends each part, so the next show builds a fresh activity.
        close()

        val live = mutableStateOf(Category("1", "Notícias"))
        val channels = show { CategoryGridScreen(Kind.LIVE, live.value, {}, { _, _ -> }) }
        channels.waitFor("Jornal 24h HD")
        // Changing the category state must reload the grid for Esportes within the same
        // composition.
        live.value = Category("2", "Esportes")
        channels.waitFor("Esporte Total")
        close()

        // Adds a second, non-Kids profile; the picker must list it and make it current on click.
        val second = Profiles.add(kids = false)!!
        val picker = show { ProfilePicker() }
        picker.waitFor(second.name)
        picker.click(second.name)
        assertEquals(second.id, Profiles.currentId)
        close()

        val panel = Stands.startPanel(stubs.PanelStub.load(Stands.dir.resolve("panel.properties")).apply {
            // Expiry set three days from now, 3 × 86,400,000 ms, so the badge must read Vence em 3
            // dias.
            setProperty("client.expires_at", (System.currentTimeMillis() + 3 * 86_400_000L).toString())
        })
        try {
            // Activation.check reads the expiry from the panel before the badge is shown.
            await { com.bravitro.iptv.data.Activation.check(app) }
            show { ExpiryBadge() }.waitFor("Vence em 3 dias")
        } finally { panel.stop() }
    }
}
