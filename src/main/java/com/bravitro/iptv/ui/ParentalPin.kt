/*
 * Gates actions behind a four-digit numeric PIN dialog built for TV remotes. rememberParentalGate
 * keeps one ParentalGate, and whenever its pending action is non-null it draws the dialog. A
 * correct PIN unlocks Parental, clears pending and runs the action, while dismissing only clears
 * pending. ParentalPinDialog keeps the typed digits in local state. It either checks them with
 * Parental.check or, in creating mode, asks for the PIN twice and saves the matching value to
 * Storage.parentalPin. Digits come from on-screen keypad buttons or from physical remote keys
 * caught before focus handling, and both paths share the same type and submit functions.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Storage

/** Cria o gate e desenha o [ParentalPinDialog] enquanto há uma ação pendente. */
@Composable
fun rememberParentalGate(): ParentalGate {
    val gate = remember { ParentalGate() }
    gate.pending?.let { action ->
        val onSuccess = remember(action) { { Parental.unlock(); gate.pending = null; action() } }
        // Only clears pending, so it needs no key.
        val onDismiss = remember { { gate.pending = null } }
        ParentalPinDialog(onSuccess, onDismiss)
    }
    return gate
}

/**
 * Diálogo do PIN numérico de 4 dígitos — só o teclado numérico (sem QWERTY).
 * - [creating] = true: pede para criar uma senha nova (digita 2x para confirmar), em vez de conferir.
 * - [title]: título customizado, opcional.
 */
@Composable
fun ParentalPinDialog(
    onSuccess: () -> Unit,
    onDismiss: () -> Unit,
    creating: Boolean = false,
    title: String? = null,
    showDefaultHint: Boolean = true,
) {
    // Holds zero to four digit characters, and the indicator circles follow its length.
    var pin by remember { mutableStateOf("") }
    // Used only in creating mode: null until the first entry is done, then holds that entry until
    // the second entry is compared with it.
    var first by remember { mutableStateOf<String?>(null) }
    // Shown under the indicators. Typing a new digit clears it.
    var error by remember { mutableStateOf<String?>(null) }

    fun submit() {
        // Pressing OK with fewer than four digits does nothing, so "12" plus OK is ignored.
        if (pin.length < 4) return
        if (!creating) {
            // A wrong PIN clears the entry, so the user starts again from the first digit.
            if (Parental.check(pin)) onSuccess() else { error = "Senha incorreta"; pin = "" }
        } else {
            val c = first
            // Example in creating mode: 1234 is held in first, then a second 1234 saves it and
            // calls onSuccess. A second 5678 resets first to null, so both entries must be typed
            // again.
            if (c == null) { first = pin; pin = ""; error = null }
            else if (c == pin) { Storage.parentalPin = pin; onSuccess() }
            else { error = "As senhas não são iguais. Comece de novo."; first = null; pin = "" }
        }
    }

    fun type(c: Char) {
        // Appends only while below four digits. Reaching four submits at once, so the fourth digit
        // acts as OK.
        if (pin.length < 4) { pin += c; error = null }
        if (pin.length == 4) submit()
    }

    // Attached only to the "1" key in the keypad below.
    val firstKey = remember { FocusRequester() }
    // Foca a primeira tecla assim que o diálogo abre, para as teclas físicas do controle chegarem
    // ao onPreviewKeyEvent abaixo.
    LaunchedEffect(Unit) { focusSoon(firstKey) }

    // Read once here and reused for both the fill and the border of the indicator circles.
    val dlgPrimary = MaterialTheme.colorScheme.primary
    // Cartão: esquerda = título + PIN + mensagem; direita = teclado numérico.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        Row(
            modifier = Modifier
                .background(surfaceColor, RoundedCornerShape(16.dp))
                .border(1.dp, Color(0x33FFFFFF), RoundedCornerShape(16.dp))
                .padding(24.dp)
                // Suporte ao TECLADO FÍSICO do controle do TV: dígitos vêm como Key.Zero..Key.Nine
                // (ou NumPad). Consumimos o evento para ele NÃO mover o foco dos botões da tela.
                .onPreviewKeyEvent { ev ->
                    if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Top-row digit keys and numpad keys map to the same character. Any other key
                    // gives null.
                    val digit: Char? = when (ev.key) {
                        Key.Zero, Key.NumPad0 -> '0'
                        Key.One, Key.NumPad1 -> '1'
                        Key.Two, Key.NumPad2 -> '2'
                        Key.Three, Key.NumPad3 -> '3'
                        Key.Four, Key.NumPad4 -> '4'
                        Key.Five, Key.NumPad5 -> '5'
                        Key.Six, Key.NumPad6 -> '6'
                        Key.Seven, Key.NumPad7 -> '7'
                        Key.Eight, Key.NumPad8 -> '8'
                        Key.Nine, Key.NumPad9 -> '9'
                        else -> null
                    }
                    when {
                        // Returning true consumes the event. Dropping the last character of an
                        // empty PIN leaves it empty. Other keys, such as the D-pad or Enter,
                        // return false and reach normal focus handling, so the remote can still
                        // move between and press the on-screen buttons.
                        digit != null -> { type(digit); true }
                        ev.key == Key.Backspace || ev.key == Key.Delete -> { pin = pin.dropLast(1); true }
                        else -> false
                    }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // ESQUERDA: título, indicadores do PIN e mensagem
            Column(
                modifier = Modifier.width(250.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // A given title wins. Otherwise the heading depends on the mode.
                Text(
                    "🔒  " + (title ?: if (creating) "Controle dos pais" else "Conteúdo protegido"),
                    color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
                Text(
                    when {
                        // Checked in order: creating step one, creating confirmation, then the
                        // default-PIN hint, shown only when showDefaultHint is set and
                        // Parental.isDefaultPin is true.
                        creating && first == null -> "Crie uma senha de 4 números para proteger o conteúdo adulto."
                        creating -> "Digite a senha de novo para confirmar."
                        showDefaultHint && Parental.isDefaultPin -> "Digite a senha de 4 números (padrão: 0000)."
                        else -> "Digite a senha de 4 números."
                    },
                    color = textDim, fontSize = 14.sp
                )
                Spacer(Modifier.height(18.dp))
                // 4 indicadores (cheios conforme dígitos digitados)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Circle i is filled when i < pin.length, so a pin of "12" fills circles 0 and
                    // 1.
                    repeat(4) { i ->
                        val filled = i < pin.length
                        Box(
                            Modifier
                                .size(22.dp)
                                .background(if (filled) dlgPrimary else Color.Transparent, CircleShape)
                                .border(2.dp, if (filled) dlgPrimary else textDim, CircleShape)
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                // Falls back to a single space, so this text line is present even when there is no
                // error.
                Text(error ?: " ", color = Color(0xFFFF8A80), fontSize = 13.sp)
            }

            Spacer(Modifier.width(24.dp))

            // DIREITA: apenas o teclado numérico (0-9, apagar, OK)
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Each string is one keypad row. '<' stands for backspace and '>' for OK, so the
                // bottom row reads ⌫ 0 OK.
                listOf("123", "456", "789", "<0>").forEachIndexed { rowIdx, row ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        row.forEachIndexed { colIdx, c ->
                            val label = when (c) { '<' -> "⌫"; '>' -> "OK"; else -> c.toString() }
                            // On-screen presses go through the same type and submit functions as
                            // physical keys. Backspace here, like the physical one, leaves any
                            // error message in place.
                            FocusBox(
                                onClick = {
                                    when (c) {
                                        '<' -> pin = pin.dropLast(1)
                                        '>' -> submit()
                                        else -> type(c)
                                    }
                                },
                                modifier = Modifier.size(60.dp, 44.dp)
                                    // Foca o canto superior-esquerdo (1) para as teclas físicas
                                    // funcionarem assim que o diálogo abre.
                                    .then(if (rowIdx == 0 && colIdx == 0) Modifier.focusRequester(firstKey) else Modifier),
                                shape = RoundedCornerShape(10.dp)
                            ) {
                                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Text(label, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                    // Added after every row, the last one included.
                    Spacer(Modifier.height(6.dp))
                }
            }
        }
    }
}
