/*
 * Provides the app's modal dialogs: an exit confirmation, a wait box the user cannot close, and an
 * update flow that downloads and installs an APK. All three use DialogButton, whose fill switches
 * to the theme accent when focused. In UpdateDialog the remembered state (progress, apkFile,
 * error, needPermission) controls which texts and buttons appear. The main button calls start,
 * which writes back into that state through setter lambdas. start either reuses an APK that is
 * already downloaded or downloads one in a coroutine, then hands it to installNow, which asks for
 * the install permission first when the app lacks it.
 */
package com.bravitro.iptv.ui

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bravitro.iptv.data.AppUpdate
import com.bravitro.iptv.data.Updater
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Botão de diálogo: fundo na cor de destaque quando focado. */
@Composable
private fun DialogButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The accent is read outside the content lambda so the focused state can fill the box with it.
    // The text then switches to Background so it stays readable on the accent fill.
    val accent = MaterialTheme.colorScheme.primary
    FocusBox(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        color = SurfaceColor,
    ) { focused ->
        Box(Modifier.background(if (focused) accent else Color.Transparent, RectangleShape)) {
            Text(
                text,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                color = if (focused) Background else Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/** Confirmação de saída do app; o foco começa no "Não". */
@Composable
fun ExitDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Remembered so the same requester survives recomposition. It is attached to the "Não" button,
    // so the dialog opens with staying in the app as the focused choice.
    val no = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusSoon(no) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier
                .width(440.dp)
                .background(Background, RoundedCornerShape(16.dp))
                .border(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                .padding(28.dp),
        ) {
            // A blank brand falls back to "app". For example, a name of "  " trims to "" and shows
            // "Deseja sair do app?".
            val brand = BrandState.name.trim()
            Text(
                "Deseja sair do ${if (brand.isBlank()) "app" else brand}?",
                color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(22.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                DialogButton("Não", onDismiss, Modifier.focusRequester(no))
                DialogButton("Sim, sair", onConfirm)
            }
        }
    }
}

/** Diálogo de espera que não pode ser fechado pelo usuário. */
@Composable
fun SwitchingDialog(message: String) {
    // An empty dismiss callback plus both dismiss flags off means neither Back nor an outside tap
    // closes this. It goes away only when the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        Row(
            modifier = Modifier
                .background(SurfaceColor, RoundedCornerShape(16.dp))
                .border(1.dp, Color(0x33FFFFFF), RoundedCornerShape(16.dp))
                .padding(horizontal = 26.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(26.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp,
            )
            Spacer(Modifier.width(16.dp))
            Text(message, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Diálogo de atualização: decide → baixa o APK (barra de progresso) → pede a permissão
 * "instalar apps desconhecidos" → abre o instalador.
 */
@Composable
fun UpdateDialog(update: AppUpdate) {
    val ctx = LocalContext.current
    val activity = ctx as? Activity
    val scope = rememberCoroutineScope()

    // Keyed on versionCode, so offering a different update resets progress, file and error.
    // Progress is null before a download, runs from 0 to 1 while downloading, and is set to 1 when
    // the download finishes.
    var progress by remember(update.versionCode) { mutableStateOf<Float?>(null) }   // null = não iniciou
    var apkFile by remember(update.versionCode) { mutableStateOf<File?>(null) }
    var error by remember(update.versionCode) { mutableStateOf<String?>(null) }
    // Not keyed, so unlike the three states above it keeps its value if versionCode changes while
    // the dialog stays composed.
    var needPermission by remember { mutableStateOf(false) }
    val firstFocus = remember { FocusRequester() }
    LaunchedEffect(update.versionCode) { focusSoon(firstFocus) }

    // Dismissal runs only for optional updates that have not started. A finished download leaves
    // progress at 1f, which also blocks it.
    Dialog(
        onDismissRequest = { if (!update.mandatory && progress == null) Updater.dismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !update.mandatory,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        val accent = MaterialTheme.colorScheme.primary
        // True only while progress is in [0, 1). For example, 0.42 gives true, while 1f or null
        // gives false. While true, the main button does nothing and "Depois" is hidden.
        val downloading = progress != null && (progress ?: 0f) < 1f
        Column(
            modifier = Modifier
                .width(520.dp)
                .background(Background, RoundedCornerShape(16.dp))
                .border(2.dp, accent.copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                .padding(28.dp),
        ) {
            Text("⬆  Nova versão disponível", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                "Versão ${update.versionName}  (você está na 6.7)",
                color = TextDim, fontSize = 14.sp,
            )
            // Notes appear only when present and not blank.
            update.notes?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = Color.White, fontSize = 15.sp)
            }
            if (update.mandatory) {
                Spacer(Modifier.height(10.dp))
                Text("Esta atualização é necessária para continuar usando o app.", color = accent, fontSize = 14.sp)
            }

            // ---- progresso do download
            val p = progress
            // The local copy lets the compiler smart-cast the delegated state to non-null. The
            // percentage truncates, so 0.427 shows "Baixando… 42%".
            if (p != null) {
                Spacer(Modifier.height(16.dp))
                ProgressLine(p)
                Spacer(Modifier.height(6.dp))
                Text(
                    if (p >= 1f) "Baixado. Confirme \"Instalar\" na tela do Android."
                    else "Baixando… ${(p * 100).toInt()}%",
                    color = TextDim, fontSize = 13.sp,
                )
            }
            if (needPermission) {
                Spacer(Modifier.height(12.dp))
                Text(
                    "Libere \"Instalar apps desconhecidos\" para este app na tela que abriu, " +
                        "volte e toque em Instalar.",
                    color = Color(0xFFFFD54F), fontSize = 13.sp,
                )
            }
            error?.let {
                Spacer(Modifier.height(10.dp))
                Text(it, color = Color(0xFFFF8A80), fontSize = 13.sp)
            }

            Spacer(Modifier.height(20.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The checks run in order, so an active download wins over a file that is already
                // present.
                DialogButton(
                    when {
                        downloading -> "Baixando…"
                        apkFile != null -> "Instalar"
                        else -> "Atualizar agora"
                    },
                    onClick = {
                        if (!downloading) {
                            // Passes the current apkFile value. The setters write results back
                            // into this composable's remembered state.
                            start(scope, activity, ctx, update, setProgress = { progress = it },
                                setPerm = { needPermission = it }, setError = { error = it },
                                setFile = { f -> apkFile = f }, apkFile = apkFile)
                        }
                    },
                    modifier = Modifier.focusRequester(firstFocus),
                )
                // "Depois" exists only for optional updates and disappears during a download, so a
                // mandatory update cannot be postponed.
                if (!update.mandatory && !downloading) DialogButton("Depois", onClick = { Updater.dismiss() })
            }
        }
    }
}

/**
 * Starts or resumes an update attempt. Every state change goes through the callbacks, and apkFile
 * is the file left by an earlier successful download, if any.
 */
private fun start(
    scope: CoroutineScope,
    activity: Activity?,
    ctx: Context,
    update: AppUpdate,
    setProgress: (Float?) -> Unit,
    setPerm: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setFile: (File?) -> Unit,
    apkFile: File?,
) {
    // Se já baixou em uma tentativa anterior, vai direto pra instalação.
    if (apkFile != null && apkFile.exists()) {
        // The exists check sends the flow to a fresh download when the earlier file is gone.
        installNow(activity, setPerm, setError, apkFile)
        return
    }
    // The old error is cleared and the bar set to 0 before launching, so the button reads
    // "Baixando…" at once and a second press is ignored.
    setError(null)
    setProgress(0f)
    scope.launch {
        // runCatching turns any exception from the download into the onFailure path instead of
        // escaping the coroutine.
        runCatching { Updater.download(ctx, update) { setProgress(it) } }
            .onSuccess { f ->
                setFile(f)
                // Forcing 1f makes the label switch to "Instalar" and the text to the confirm
                // hint, whatever the last reported value was.
                setProgress(1f)
                installNow(activity, setPerm, setError, f)
            }
            .onFailure { t ->
                setError(t.message ?: "Falha ao baixar")
                // Going back to null hides the bar, restores "Atualizar agora" and allows
                // dismissal again.
                setProgress(null)
            }
    }
}

/**
 * Opens the system installer for apk, or sends the user to grant the install permission first.
 */
private fun installNow(
    activity: Activity?,
    setPerm: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    apk: File,
) {
    // Without an Activity nothing happens: no permission hint and no error.
    if (activity == null) return
    // When permission is missing, the hint is shown and the settings screen opens. Pressing
    // "Instalar" afterwards runs start again, which finds the existing file and returns here.
    if (!Updater.canInstall(activity)) {
        setPerm(true)
        Updater.openInstallPermission(activity) // leva pro libera-permissão desse app; volta e confirma
        return
    }
    // Clears the permission hint once installation is allowed.
    setPerm(false)
    // A failure to open the installer becomes an on-screen error. Progress stays at 1f, so the
    // button still offers "Instalar".
    try { Updater.install(activity, apk) }
    catch (t: Throwable) { setError("Não foi possível abrir o instalador: ${t.message}") }
}
