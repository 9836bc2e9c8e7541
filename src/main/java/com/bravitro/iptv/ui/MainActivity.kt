package com.bravitro.iptv.ui

import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import com.bravitro.iptv.ui.NavMemory.INSTANCE as NavMemory
import com.bravitro.iptv.ui.ListFocus.INSTANCE as ListFocus
import com.bravitro.iptv.ui.ScreenMargin.INSTANCE as ScreenMargin
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.bravitro.iptv.data.ActStatus
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.PanelNotice
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Updater
import com.bravitro.iptv.player.LiveFullscreenUi
import com.bravitro.iptv.player.LiveTv
import com.bravitro.iptv.player.LiveVideoHost
import com.bravitro.iptv.player.PlayerLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Conteúdo raiz: AppRoot dentro do tema do app.
val appContent: @Composable () -> Unit = {
    AppTheme {
        // Nested inside AppTheme so the whole tree under AppRoot uses its theme.
        AppRoot()
    }
}

/** Raiz do app: pilha de rotas, diálogos globais e o player ao vivo. */
@Composable
fun AppRoot() {
    val context = LocalContext.current
    // A pilha de navegação vive no NavMemory, fora da Activity, e sobrevive à recriação dela.
    val stack = remember {
        // The stack starts at Splash only while NavMemory holds none.
        NavMemory.stack ?: mutableStateListOf<Route>(Route.Splash).also {
            NavMemory.stack = it
        }
    }
    // Estado da Home também vive no NavMemory.
    val homeState = remember { NavMemory.home ?: HomeUiState().also { NavMemory.home = it } }
    // Aviso do painel exibido por cima da tela atual.
    val noticeState = remember { mutableStateOf<PanelNotice?>(null) }
    // Estado salvo por entrada da pilha; removido quando a entrada sai.
    val saved = rememberSaveableStateHolder()
    // Texto da faixa de troca/recarga de listas; null quando não há nada em andamento.
    val switching = remember { mutableStateOf<String?>(null) }
    // Mudar isto refaz a Home com os dados novos.
    val homeKey = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val reloadJob = remember { mutableStateOf<Job?>(null) }
    // This handler and the exit one below never both apply: one needs size > 1, the other size ==
    // 1.
    BackHandler(enabled = stack.size > 1) { finishOnBack(stack, saved) }
    val exitAsk = remember { mutableStateOf(false) }
    // Seletor de perfil ou pergunta de estilo cobrindo a Home: segura avisos e atualização.
    val overlayOpen = (StyleAsk.open || Profiles.picking) && stack.lastOrNull() == Route.Home
    // Na raiz (só a Home na pilha), voltar pergunta se é para sair.
    val atHomeRoot = stack.size == 1 && stack.lastOrNull() == Route.Home && !overlayOpen
    BackHandler(enabled = atHomeRoot) { exitAsk.value = true }
    // Troca de perfil: reinicia a aba e volta para a Home.
    val lastProfile = remember { mutableIntStateOf(Profiles.currentId) }
    LaunchedEffect(Profiles.currentId) {
        // Skips the first run, with the same id, so composing or recreating does not reset the
        // stack.
        if (lastProfile.intValue == Profiles.currentId) return@LaunchedEffect
        lastProfile.intValue = Profiles.currentId
        // A kids profile starts on tab 4.
        homeState.tab = if (Profiles.isKids) 4 else 0
        val top = stack.lastOrNull()
        // During splash, activation or offline, the new profile only sets the tab and does not
        // jump to the Home.
        if (top is Route.Splash || top is Route.Activate || top is Route.Offline) return@LaunchedEffect
        reset(stack, saved, Route.Home)
    }
    val resumes = remember { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val obs = LifecycleEventObserver { _, ev ->
            if (ev == Lifecycle.Event.ON_RESUME) resumes.intValue++
        }
        lifecycleOwner.lifecycle.addObserver(obs)
        onDispose { lifecycleOwner.lifecycle.removeObserver(obs) }
    }
    // Verificação periódica da ativação; a cada resume posterior ao primeiro, com mais de
    // um minuto desde a última, verifica na hora.
    LaunchedEffect(resumes.intValue) {
        val sinceCheck = System.currentTimeMillis() - Activation.lastCheckAt
        // A resume after the first one (the first ON_RESUME makes the count 1) checks right away
        // if more than 60 s have passed. Otherwise it waits out the rest of the interval. If the
        // last check was 20 s ago, the wait is CHECK_EVERY_MS - 20_000. If lastCheckAt lies in the
        // future, the coerce caps the wait at one full interval.
        var wait = if (resumes.intValue > 1 && sinceCheck > 60_000L) 0L
            else (Activation.CHECK_EVERY_MS - sinceCheck).coerceIn(0L, Activation.CHECK_EVERY_MS)
        while (true) {
            delay(wait)
            wait = Activation.CHECK_EVERY_MS
            val top = stack.lastOrNull()
            // Skipping here still waits a full interval, because wait was already reset above.
            if (top is Route.Splash || top is Route.Activate || top is Route.Offline || PlayerLauncher.playerInFront) continue
            val st = try {
                Activation.check(context)
            } catch (_: Throwable) {
                null
            }
            if (st != null) {
                BrandState.apply(st.brand)
                if (st.status != ActStatus.ACTIVE) {
                    Activation.revoked.value = st
                    reset(stack, saved, Route.Activate(st))
                } else {
                    showNextNotice(noticeState)
                }
            }
        }
    }
    // Revogação publicada no singleton: interrompe o que estiver em andamento e vai para a ativação.
    LaunchedEffect(Unit) {
        Activation.revoked.collect(ActivationCollector(stack, reloadJob, switching, exitAsk, noticeState, saved))
    }
    // The stack is never empty: reset always adds one route, and back only pops while size > 1.
    val top = stack.last()
    Box(
        Modifier.fillMaxSize().background(Background, RectangleShape)
            .onPreviewKeyEvent(LiveTvKeyListener),
    ) {
        // Only these routes draw the backdrop. Splash passes false.
        if (top is Route.Splash || top is Route.Activate || top is Route.Offline) {
            AppBackdrop(top !is Route.Splash)
        }
        // Only the Home in the Xc layout skips the phone cutout.
        val cutout = if (top == Route.Home && AppLayout.isXc) Modifier else Modifier.phoneCutout()
        Box(
            cutout.fillMaxSize()
                .padding(horizontal = ScreenMargin.horizontal.dp, vertical = ScreenMargin.vertical.dp),
        ) {
            // The index in the key gives separate state to the same route at different depths.
            saved.SaveableStateProvider(routeKey(stack.lastIndex, stack.last())) {
                when (val route = stack.last()) {
                    is Route.Splash -> SplashScreen(
                        onLogged = {
                            enterHome(homeState, stack, saved)
                            showNextNotice(noticeState)
                        },
                        onNeedActivation = { st, err -> reset(stack, saved, Route.Activate(st, err)) },
                        onOffline = { reset(stack, saved, Route.Offline(it)) },
                    )
                    is Route.Offline -> OfflineScreen(
                        error = route.error,
                        onLogged = {
                            enterHome(homeState, stack, saved)
                            showNextNotice(noticeState)
                        },
                        onNeedActivation = { st, err -> reset(stack, saved, Route.Activate(st, err)) },
                    )
                    is Route.Activate -> ActivationScreen(
                        initialState = route.state,
                        initialError = route.error,
                        onActivated = {
                            enterHome(homeState, stack, saved)
                            showNextNotice(noticeState)
                        },
                    )
                    is Route.Home -> {
                        if (Profiles.picking) {
                            ProfilePicker()
                        } else if (StyleAsk.open) {
                            StyleAskScreen({ homeState.tab = 0 })
                        } else {
                            // Perfil ou recarga novos refazem a Home inteira.
                            key(Profiles.currentId, homeKey.intValue) {
                                if (AppLayout.isXc) {
                                    XcHome(
                                        state = homeState,
                                        onOpenDetail = { push(stack, Route.Detail(it)) },
                                        onOpenCategory = { k, c -> push(stack, Route.CategoryGrid(k, c)) },
                                        onOpenKidsCategory = { k, c -> push(stack, Route.CategoryGrid(k, c, true)) },
                                        onOpenKidsDetail = { push(stack, Route.Detail(it, true)) },
                                        onRefresh = { reloadInPlace(scope, switching, context, homeKey, noticeState, stack, saved, reloadJob) },
                                    )
                                } else {
                                    HomeScreen(
                                        state = homeState,
                                        onOpenDetail = { push(stack, Route.Detail(it)) },
                                        onOpenCategory = { k, c -> push(stack, Route.CategoryGrid(k, c)) },
                                        onOpenKidsCategory = { k, c -> push(stack, Route.CategoryGrid(k, c, true)) },
                                        onOpenKidsDetail = { push(stack, Route.Detail(it, true)) },
                                        onRefresh = { reloadInPlace(scope, switching, context, homeKey, noticeState, stack, saved, reloadJob) },
                                    )
                                }
                            }
                        }
                    }
                    is Route.Detail -> DetailScreen(
                        stream = route.stream,
                        onPlay = { push(stack, Route.Detail(it, route.kids)) },
                        kids = route.kids,
                    )
                    is Route.CategoryGrid -> CategoryGridScreen(
                        kind = route.kind,
                        category = route.category,
                        onOpenDetail = { push(stack, Route.Detail(it, route.kids)) },
                        onOpenCategory = { k, c -> push(stack, Route.CategoryGrid(k, c, route.kids)) },
                        onBack = {
                            reset(stack, saved, Route.Home)
                            homeState.tab = 6
                        },
                        kids = route.kids,
                    )
                }
            }
            switching.value?.let { SwitchingDialog(it) }
            if (exitAsk.value) {
                ExitDialog(
                    onConfirm = { (context as? Activity)?.let { finishQuietly(it) } },
                    onDismiss = { exitAsk.value = false },
                )
            }
            // An open overlay only hides the notice, it does not clear it, so the notice returns
            // when the overlay closes.
            noticeState.value?.takeIf { !overlayOpen }?.let { n ->
                NoticeDialog(n.title, n.message) {
                    // Marks the notice seen before asking for the next one, so the same one is not
                    // picked again.
                    Storage.markNoticeSeen(n.id)
                    showNextNotice(noticeState)
                }
            }
            val update = Updater.available.collectAsState().value
            val fullscreenWatch = LiveTv.fullscreen || PlayerLauncher.playerInFront
            // Starts true, so an update found with no video in front shows without the 1.5 s
            // delay.
            val updateReady = remember { mutableStateOf(true) }
            // Com vídeo na frente a atualização espera; ao sair, aguarda um pouco antes de aparecer.
            LaunchedEffect(fullscreenWatch) {
                // Video in front blocks the dialog at once. Leaving it waits 1.5 s, and a new
                // change cancels that wait.
                if (fullscreenWatch) updateReady.value = false
                else {
                    delay(1_500)
                    updateReady.value = true
                }
            }
            if (update != null && updateReady.value && !fullscreenWatch && !overlayOpen) {
                UpdateDialog(update)
            }
        }
        LiveVideoHost()
        LiveFullscreenUi()
    }
}

private fun enterHome(homeState: HomeUiState, stack: SnapshotStateList<Route>, saved: SaveableStateHolder) {
    // Clears the published revocation; the collector ignores null.
    Activation.revoked.value = null
    homeState.tab = 0
    StyleAsk.onEnter()
    reset(stack, saved, Route.Home)
}

private fun push(stack: SnapshotStateList<Route>, route: Route) {
    // Guarda onde a tela de baixo estava para devolver o foco ao voltar.
    NavMemory.clickedAt[stack.size - 1] = FocusMemory.clicked
    stack.add(route)
}

private fun finishOnBack(stack: SnapshotStateList<Route>, saved: SaveableStateHolder) {
    // After the removal, stack.size equals the old lastIndex, so the key matches the one the entry
    // was saved under.
    val dead = stack.removeAt(stack.lastIndex)
    saved.removeState(routeKey(stack.size, dead))
    val revealed = stack.last()
    // With no position recorded for the revealed screen, it falls back to the current clicked
    // item.
    val clicked = NavMemory.clickedAt.remove(stack.size - 1) ?: FocusMemory.clicked
    // Só telas com foco restaurável recebem o item clicado.
    FocusMemory.pending =
        if (revealed is Route.Home || revealed is Route.CategoryGrid || revealed is Route.Detail) clicked else null
}

/** [reset] as the revocation collector calls it. */
internal fun SnapshotStateList<Route>.appRootReset(saved: SaveableStateHolder, route: Route) = reset(this, saved, route)

/** Esvazia a pilha (e o estado salvo de cada entrada) deixando só [route]. */
private fun reset(stack: SnapshotStateList<Route>, saved: SaveableStateHolder, route: Route) {
    // State keys include the index, so they must be removed before clear() loses the positions.
    stack.forEachIndexed { i, r -> saved.removeState(routeKey(i, r)) }
    stack.clear()
    stack.add(route)
    // Recorded positions refer to indexes that no longer exist.
    NavMemory.clickedAt.clear()
}

/** Mostra o primeiro aviso do painel ainda não visto, ou nenhum. */
private fun showNextNotice(noticeState: MutableState<PanelNotice?>) {
    // Null when there is no activation result or every notice was already seen.
    noticeState.value = Activation.last?.notices?.firstOrNull { !Storage.isNoticeSeen(it.id) }
}

/** Reconsulta o painel e recarrega as listas sem sair da tela atual. */
private fun reloadInPlace(
    scope: CoroutineScope,
    switching: MutableState<String?>,
    context: Context,
    homeKey: MutableIntState,
    noticeState: MutableState<PanelNotice?>,
    stack: SnapshotStateList<Route>,
    saved: SaveableStateHolder,
    reloadJob: MutableState<Job?>,
) {
    // A non-null banner means a reload is already running, so repeated taps don't start a second
    // job.
    if (switching.value != null) return
    switching.value = "Atualizando\u2026"
    reloadJob.value = scope.launch {
        val st = try {
            Activation.check(context)
        } catch (_: Throwable) {
            // The catch also receives the cancellation thrown when the revocation collector
            // cancels reloadJob. This check stops the cancelled job before it touches any state.
            if (!isActive) return@launch
            null
        }
        // A negative lastPlaylistId means no list was chosen, so it never counts as a change.
        val listChanged = Storage.lastPlaylistId >= 0L && Storage.lastPlaylistId != Session.currentId
        // Sem painel (ou painel offline sem troca de lista): continua na lista atual.
        if (st == null || st.offline && st.status == ActStatus.ACTIVE && !listChanged) {
            switching.value = null
            ListFocus.clear()
            // Records the list still in use as the last one, so listChanged is false on the next
            // attempt.
            Session.currentId?.let { Storage.lastPlaylistId = it }
            SafeToast.show(
                context,
                "Sem conex\u00e3o com o painel agora. Voc\u00ea continua na " + Session.currentLabel + ".",
                true,
            )
            return@launch
        }
        BrandState.apply(st.brand)
        if (st.status != ActStatus.ACTIVE) {
            // The revocation collector cancels this job, clears the banner and resets to
            // activation. That is why switching is not cleared here.
            Activation.revoked.value = st
            return@launch
        }
        // Prefers the label of the last used list. It falls back to the first list, then to a
        // generic text when the panel sends no lists.
        val label = st.playlists.firstOrNull { it.id == Storage.lastPlaylistId }?.label
            ?: st.playlists.firstOrNull()?.label
        switching.value = if (label != null) "Entrando na lista $label\u2026" else "Atualizando as listas\u2026"
        val result = runCatching { Session.refresh(st.playlists) }
        // runCatching also catches cancellation, so a job cancelled during refresh must stop here
        // and leave the screen to the collector.
        if (!isActive) return@launch
        result.onSuccess { refreshed ->
            switching.value = null
            if (refreshed.entered) {
                xcContentsChanged()
                // Bumping the key rebuilds the Home (see key() above) with the new contents.
                homeKey.intValue++
                showNextNotice(noticeState)
            } else {
                ListFocus.clear()
            }
            refreshed.message?.let { SafeToast.show(context, it, true) }
        }
        result.exceptionOrNull()?.let { e ->
            switching.value = null
            // A refresh error drops the whole stack and leads to the offline screen.
            reset(stack, saved, Route.Offline(friendlyListError(e)))
        }
    }
}

/** Fecha a Activity sem animação de saída. */
@Suppress("DEPRECATION")
private fun finishQuietly(activity: Activity) {
    // A second confirm during finishing does nothing.
    if (activity.isFinishing) return
    val sdk = Build.VERSION.SDK_INT
    // From API 34 the close transition is set before finish(). Older versions override it after
    // finish().
    if (sdk >= 34) activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
    activity.finish()
    if (sdk < 34) activity.overridePendingTransition(0, 0)
}

/** Chave do estado salvo de cada entrada da pilha: posição e identidade da rota. */
private fun routeKey(index: Int, route: Route): String {
    // Detail and grid keys include the content and the kids flag, so different items at the same
    // position don't share saved state.
    val body = when (route) {
        is Route.Detail -> "d:${route.stream.kind}:${route.stream.key}${if (route.kids) ":k" else ""}"
        is Route.CategoryGrid -> "g:${route.kind}:${route.category.id}${if (route.kids) ":k" else ""}"
        else -> route::class.java.simpleName
    }
    return "$index:$body"
}
