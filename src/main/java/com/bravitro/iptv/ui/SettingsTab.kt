/*
 * Builds the settings tab: a list of sections on the left and the chosen section's rows on the
 * right. Each row is a focusable box that shows a label, an optional check mark and a value.
 * Clicking a row reads or writes shared settings holders such as Storage, Profiles, UiScale,
 * AppLayout and XcStyle directly. Several rows cycle through a fixed list by taking the next index
 * modulo its size. Changing the playlist or server calls onRefresh after the new id is stored, so
 * the reload picks up the choice.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.ActivationKt.formatDeviceCode
import com.bravitro.iptv.data.Profile
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Updater
import com.bravitro.iptv.player.VideoFit
import com.bravitro.iptv.ui.ScreenMargin.INSTANCE as ScreenMargin
import com.bravitro.iptv.ui.UiScale.INSTANCE as UiScale
import kotlinx.coroutines.launch

/** Valor atual de um ajuste e a seta de troca, à direita da linha. */
@Composable
fun ValueChevron(value: String, focused: Boolean) {
    // Both texts are dim until the row has focus, and then both turn white.
    Text(value, color = if (focused) Color.White else textDim, fontSize = 14.sp)
    Text("  ›", color = if (focused) Color.White else textDim, fontSize = 18.sp)
}

/** Cartão de opção com miniatura e rótulo; a escolhida fica marcada. */
@Composable
fun OptCard(
    label: String,
    sub: String?,
    selected: Boolean,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    smallPreview: Boolean = false,
    focusRequester: FocusRequester? = null,
    preview: @Composable () -> Unit,
) {
    // The requester is attached only when one is given. Otherwise an empty Modifier is chained,
    // and the card is focused by ordinary navigation only.
    FocusBox(onClick, Modifier.width(width).then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier),
        selected = selected, focusScale = 1.05f) { _ ->
        Column(Modifier.padding(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // With smallPreview, the preview area is 80% of the given height, for example 84.dp
            // becomes 67.2.dp. The label and sub line sit below it in either case.
            Box(Modifier.fillMaxWidth().height(if (smallPreview) height * 0.8f else height), contentAlignment = Alignment.Center) { preview() }
            Text((if (selected) "✓ " else "") + label, fontSize = 13.sp, maxLines = 1)
            if (sub != null) Text(sub, color = textDim, fontSize = 11.sp, maxLines = 1)
        }
    }
}

/** Miniatura de tela usada nas prévias de margem: o conteúdo ocupa a área que sobra. */
@Composable
fun Scene(style: String, modifier: Modifier) {
    // Draws only a rounded box tinted with the app's primary colour at 60% alpha, filling whatever
    // size the caller's modifier gives.
    Box(modifier.fillMaxSize().background(appPrimary().copy(alpha = 0.6f), RoundedCornerShape(2.dp)))
}

/** Aba de ajustes (⚙ / AJUSTES): as seções de [SSec] à esquerda e a escolhida à direita. */
@Composable
fun SettingsTab(onRefresh: () -> Unit) {
    // Starts on the first section each time the tab enters composition, because this state is only
    // remembered and not saved.
    var sec by remember { mutableStateOf(SSec.entries.first()) }
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
        LazyColumn(Modifier.width(250.dp).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(SSec.entries.size) { i ->
                val s = SSec.entries[i]
                // onFocus also sets the section, so moving the D-pad focus down the list switches
                // the right pane without a click.
                FocusBox({ sec = s }, Modifier.fillMaxWidth(), selected = s == sec, focusScale = 1.02f, onFocus = { sec = s }) { _ ->
                    Text(s.title, Modifier.padding(horizontal = 14.dp, vertical = 10.dp), fontSize = 15.sp)
                }
            }
        }
        // The right column scrolls on its own, so long sections such as profiles stay reachable.
        Column(Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(sec.title, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(sec.lead, color = textDim, fontSize = 14.sp)
            Spacer(Modifier.height(6.dp))
            SettingsSection(sec, onRefresh)
        }
    }
}

/**
 * A full-width-ish row (80% of the parent). The value defaults to empty, and a selected row gets a
 * check mark before its label.
 */
@Composable
private fun SettingRow(label: String, value: String = "", selected: Boolean = false, onClick: () -> Unit) {
    // FocusBox passes its focus state in, and ValueChevron uses it to brighten the value text.
    FocusBox(onClick, Modifier.fillMaxWidth(0.8f), selected = selected, focusScale = 1.02f) { focused ->
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text((if (selected) "✓ " else "") + label, fontSize = 15.sp, modifier = Modifier.weight(1f))
            ValueChevron(value, focused)
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SettingsSection(sec: SSec, onRefresh: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    when (sec) {
        // The selected playlist is matched by list index, but the stored preference is the
        // playlist's id.
        SSec.LISTA -> Session.playlists.forEachIndexed { i, p ->
            // Escolher outra lista grava a preferência e recarrega no lugar.
            SettingRow(p.label, selected = i == Session.playlistIndex) { Storage.lastPlaylistId = p.id; onRefresh() }
        }
        // The selected server is matched by comparing its id with the stored last server id.
        SSec.DNS -> Session.servers.forEach { d ->
            SettingRow(d.name, selected = d.id == Storage.lastServerId) { Storage.lastServerId = d.id; onRefresh() }
        }
        SSec.VIDEO -> {
            // Flips between two formats: ts becomes m3u8, and any other stored value, m3u8
            // included, becomes ts. The value is shown in upper case.
            SettingRow("Formato dos canais", Storage.liveFormat.uppercase()) {
                Storage.liveFormat = if (Storage.liveFormat == "ts") "m3u8" else "ts"
            }
            SettingRow(VideoFit.label) { VideoFit.next() }
        }
        SSec.TELA -> {
            // Steps to the next option and wraps. For example, with options 90, 100, 110 and a
            // current 110, the index is (2 + 1) % 3 = 0, giving 90. A percent that is not in the
            // list gives index -1 + 1 = 0, the first option.
            SettingRow("Tamanho da interface", "${UiScale.percent}%") {
                val o = UiScale.options
                UiScale.set(o[(o.indexOf(UiScale.percent) + 1) % o.size])
            }
            // Remembered per composition of this section and handed to marginOptions, which uses
            // it to place focus among the margin cards.
            val req = remember { FocusRequester() }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) { marginOptions(req) }
        }
        SSec.ESTILO -> {
            // Estilo do menu: Pro (abas), Xc em ondas ou Xc clássico.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The three cards are derived from two flags: Pro when the layout is not Xc, and
                // the two Xc cards split by XcStyle.waves. Exactly one card is therefore marked.
                for (m in MenuStyle.entries) {
                    val xc = AppLayout.isXc
                    val selected = when (m) { MenuStyle.PRO -> !xc; MenuStyle.CIRCLES -> xc && XcStyle.waves; MenuStyle.CLASSIC -> xc && !XcStyle.waves }
                    val label = when (m) { MenuStyle.PRO -> "Pro"; MenuStyle.CIRCLES -> "Xc ondas"; MenuStyle.CLASSIC -> "Xc clássico" }
                    OptCard(label, null, selected, 150.dp, 84.dp, {
                        // Pro only switches the layout. Either Xc card first switches the layout
                        // to xc and then sets the visual style.
                        if (m == MenuStyle.PRO) AppLayout.choose("pro")
                        else { AppLayout.choose("xc"); XcStyle.chooseVisual(if (m == MenuStyle.CIRCLES) "ondas" else "classico") }
                    }) { StyleThumb(m, 130.dp) }
                }
            }
            SettingRow("Cor do tema", XcStyle.theme.name) {
                // Finds the current theme by key and steps to the next. A key that is not found
                // gives -1 + 1 = 0, so it restarts at the first theme.
                val i = XC_THEMES.indexOfFirst { it.key == XcStyle.theme.key }
                XcStyle.chooseColor(XC_THEMES[(i + 1) % XC_THEMES.size].key)
            }
            SettingRow("Fundo", XcStyle.fundo) {
                // Same cycling over FUNDOS, matched on each pair's first element, which is also
                // what is stored.
                val i = FUNDOS.indexOfFirst { it.first == XcStyle.fundo }
                XcStyle.chooseBg(FUNDOS[(i + 1) % FUNDOS.size].first)
            }
            val req = remember { FocusRequester() }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) { tileShapeOptions(req) }
            SettingRow("Usar o padrão da revenda") { XcStyle.useResellerDefault() }
        }
        SSec.PERFIS -> {
            // Holds the id of the one profile being edited. Clicking that row again sets it back
            // to null and closes the editor.
            var editing by remember { mutableStateOf<Int?>(null) }
            Profiles.list.forEach { p ->
                SettingRow(p.name + if (p.kids) " (Kids)" else "", if (p.id == Profiles.currentId) "em uso" else "editar",
                    selected = p.id == editing) { editing = if (editing == p.id) null else p.id }
                // The editor is drawn inline, directly under the row of the profile being edited.
                if (editing == p.id) ProfileEditor(p) { editing = null }
            }
            // Both add buttons disappear once the list reaches Profiles.MAX.
            if (Profiles.list.size < Profiles.MAX) {
                SettingRow("+ Novo perfil") { Profiles.add(kids = false) }
                SettingRow("+ Novo perfil Kids") { Profiles.add(kids = true) }
            }
        }
        SSec.PAIS -> {
            var changing by remember { mutableStateOf(false) }
            SettingRow("Controle dos pais", if (Storage.parentalEnabled) "Ligado" else "Desligado") {
                Storage.parentalEnabled = !Storage.parentalEnabled
            }
            SettingRow("Esconder conteúdo adulto", if (Storage.hideAdult) "Sim" else "Não") { Storage.hideAdult = !Storage.hideAdult }
            SettingRow("Trocar a senha") { changing = true }
            // Both success and dismissal simply close the dialog. creating = true asks the dialog
            // for a new password rather than checking the old one.
            if (changing) ParentalPinDialog(onSuccess = { changing = false }, onDismiss = { changing = false }, creating = true, title = "Nova senha")
        }
        SSec.NET -> SpeedTestBox(wide = true)
        SSec.SOBRE -> {
            // checkForUpdate writes its outcome into this state, and the text below shows it once
            // it is non-null.
            val msg = remember { mutableStateOf<String?>(null) }
            Text("Versão 6.7 (${Updater.VERSION_CODE})", fontSize = 15.sp)
            // Shows a dash when no device code is stored.
            Text("Código do aparelho: " + (Storage.deviceCode?.let { formatDeviceCode(it) } ?: "—"), fontSize = 15.sp)
            // Runs in the composition's scope, so the check is cancelled if the tab leaves
            // composition.
            SettingRow("Verificar atualização") { scope.launch { checkForUpdate(ctx, msg) } }
            msg.value?.let { Text(it, color = textDim, fontSize = 14.sp) }
        }
    }
}

/** Edição de um perfil: nome, cor, senha ao sair do Kids e exclusão. */
@Composable
private fun ProfileEditor(p: Profile, onClose: () -> Unit) {
    Column(Modifier.padding(start = 24.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Each keystroke stores a copy of the profile with the new name. The field shows p.name,
        // so it updates when the list hands back the stored profile.
        OutlinedTextField(p.name, { Profiles.update(p.copy(name = it)) }, label = profileNameLabel, singleLine = true)
        // The colour name is taken modulo the name list's size, while a click steps the colour
        // modulo COLORS' size. For example, colour 3 out of 4 becomes 0.
        SettingRow("Cor", Profiles.COLOR_NAMES[p.color % Profiles.COLOR_NAMES.size]) {
            Profiles.update(p.copy(color = (p.color + 1) % Profiles.COLORS.size))
        }
        // Only Kids profiles have this row, and it toggles kidsPin on the stored copy.
        if (p.kids) SettingRow("Pedir senha ao sair do Kids", if (p.kidsPin) "Sim" else "Não") { Profiles.update(p.copy(kidsPin = !p.kidsPin)) }
        // Deletion is not offered for the main profile or the one in use. After removing, the
        // editor closes so it does not keep a deleted profile open.
        if (p.id != Profiles.MAIN_ID && p.id != Profiles.currentId) SettingRow("Excluir perfil") { Profiles.remove(p.id); onClose() }
    }
}
