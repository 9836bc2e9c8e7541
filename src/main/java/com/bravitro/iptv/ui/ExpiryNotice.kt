/*
 * Shows an end user how soon their access expires and how to renew, through a small badge, a full
 * dialog and a dialog that opens by itself at most once a day. ExpiryBadge and ExpiryDialogOnce
 * both read Expiry.daysLeft() and act only from 5 days before expiry to 7 days after it. Both open
 * ExpiryDialog. The dialog reads the payment data on Activation.last: with it, PaymentQrs draws a
 * PIX QR and a WhatsApp QR built from the stored device code; without it, only the brand notice
 * appears. ExpiryDialogOnce saves today's date in Storage.expiryWarnedDay on dismiss, so it stays
 * closed for the rest of that day.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import kotlinx.coroutines.delay

/**
 * Aviso de vencimento DISCRETO para o usuário final — nunca lista
 * provedores, só a data e o que fazer ("renove com o seu revendedor").
 */

/**
 * Selo discreto mostrando os dias restantes. Aparece a partir de 5 dias
 * para vencer (e até 7 dias depois de vencido), e muda de cor
 * (âmbar → vermelho) nos últimos dias. Toque abre o aviso completo.
 */
@Composable
fun ExpiryBadge(compact: Boolean = false) {
    // Revisita a data sozinha a cada minuto (cruza a meia-noite sem
    // precisar abrir/fechar o app) e reflete renovação via Activation.last.
    var tick by remember { mutableIntStateOf(0) }
    // Keyed on Unit, the effect starts once and is cancelled when the badge leaves composition,
    // which stops the loop.
    LaunchedEffect(Unit) {
        while (true) { delay(60_000); tick++ }
    }
    val last = Activation.last
    // Any change to tick, to the last activation's expiry timestamp or to Session.account
    // recomputes the count. When daysLeft() yields null, the badge renders nothing.
    val days = remember(tick, last?.expiresAtMs, Session.account) {
        Expiry.daysLeft()
    } ?: return
    // For example, 6 hides the badge, 5 shows it, -7 still shows it and -8 hides it.
    if (days > 5 || days < -7) return // janelas de aviso; fora disso, silencia
    var showing by remember { mutableStateOf(false) }
    // A value of 1, 0 or any negative count uses red; 2 to 5 uses amber.
    val urgent = days <= 1
    val bg = if (urgent) Color(0xFFDC2626) else Color(0xFFF59E0B)
    // With compact set, 3 gives "⏰ 3 dias" and 0 gives "⏰ Hoje". Any negative count gives "⏰
    // Venceu" whether compact is set or not.
    val label = when {
        days < 0 -> "⏰ Venceu"
        days == 0 -> if (compact) "⏰ Hoje" else "⏰ Vence hoje"
        days == 1 -> if (compact) "⏰ Amanhã" else "⏰ Vence amanhã"
        else -> if (compact) "⏰ $days dias" else "⏰ Vence em $days dias"
    }
    // Clicking sets showing, which composes the dialog below, and the dialog's dismiss clears it
    // again.
    FocusBox(
        onClick = { showing = true },
        shape = RoundedCornerShape(14.dp),
        focusScale = 1.08f,
        color = bg,
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1,
        )
    }
    if (showing) {
        ExpiryDialog(daysLeft = days, onDismiss = { showing = false })
    }
}

/**
 * Diálogo com o vencimento. Com dados de pagamento do painel, mostra o
 * QR Code PIX e o QR do WhatsApp (comprovante + suporte); sem eles,
 * mostra só o texto e o aviso da marca, se houver.
 */
@Composable
fun ExpiryDialog(daysLeft: Int, onDismiss: () -> Unit) {
    // Whether payment data is present decides both the dialog width (760 or 560 dp) and whether
    // the QR section or the brand notice is shown.
    val last = Activation.last
    val pay = last?.payment
    // Auto-foco no botão para o controle/D-pad não cair fora dos itens.
    val okFocus = androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() }
    // Runs once when the dialog first composes; the same requester is attached to the "Entendi"
    // button at the bottom.
    androidx.compose.runtime.LaunchedEffect(Unit) { focusSoon(okFocus) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        val urgent = daysLeft <= 1
        val accent = if (urgent) Color(0xFFEF4444) else Color(0xFFF59E0B)
        val cs = MaterialTheme.colorScheme
        // The gradient goes from a faint accent tint into the current Surf background, recoloured
        // with the fallback colour's alpha. The fallback colour itself is used when Surf.cur or
        // its bg is null.
        Column(
            modifier = Modifier
                .width(if (pay != null) 760.dp else 560.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            accent.copy(alpha = 0.16f),
                            Surf.cur?.bg?.copy(alpha = Color(0xF20B1020).alpha) ?: Color(0xF20B1020),
                            Surf.cur?.bg?.copy(alpha = Color(0xF20B1020).alpha) ?: Color(0xF20B1020),
                        )
                    ),
                    RoundedCornerShape(20.dp),
                )
                .border(
                    1.5.dp,
                    Brush.verticalGradient(listOf(accent, accent.copy(alpha = 0.25f))),
                    RoundedCornerShape(20.dp),
                )
                .padding(horizontal = 28.dp, vertical = 24.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(52.dp)
                        .background(accent.copy(alpha = 0.18f), CircleShape)
                        .border(1.dp, accent.copy(alpha = 0.6f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("⏰", fontSize = 24.sp)
                }
                Spacer(Modifier.width(16.dp))
                Column {
                    Text(
                        text = Expiry.message(daysLeft),
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // If dateText() returns null, the label still shows with nothing after the
                    // colon.
                    Text(
                        text = "Vencimento: ${Expiry.dateText() ?: ""}",
                        color = accent,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // Only the sign of daysLeft picks the wording: negative means already expired, and 0
            // or more means still running.
            Text(
                text = if (daysLeft < 0) {
                    "Renove agora com o seu revendedor para não ser desligado. Assim que ele renovar, o app continua normalmente."
                } else {
                    "Renove com o seu revendedor para não ficar sem sinal. Assim que ele renovar, o app libera sozinho."
                },
                color = Color(0xFFE2E8F0),
                fontSize = 15.sp,
                lineHeight = 21.sp,
            )
            // The brand notice is shown only when there is no payment data; if both are absent,
            // nothing is drawn between the text and the device code.
            if (pay != null) {
                Spacer(Modifier.height(16.dp))
                // A missing device code is passed on as an empty string.
                PaymentQrs(pay, Storage.deviceCode ?: "")
            } else {
                BrandState.notice?.let {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = it,
                        color = cs.primary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Spacer(Modifier.height(18.dp))
            // Código do aparelho (sempre visível) + botão de fechar.
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.weight(1f)) {
                    Text("CÓDIGO DO APARELHO", color = TextDim, fontSize = 11.sp, letterSpacing = 1.sp)
                    // Shows the formatted device code, or "-" when Storage has none.
                    Text(
                        text = Storage.deviceCode?.let { com.bravitro.iptv.data.ActivationKt.formatDeviceCode(it) } ?: "-",
                        color = cs.primary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 3.sp,
                    )
                }
                // The button only calls onDismiss, so the caller decides what closing means: the
                // badge just hides it, while ExpiryDialogOnce also records the day.
                PrimaryButton("Entendi", onDismiss, modifier = Modifier.focusRequester(okFocus))
            }
        }
    }
}

/**
 * Dispara o aviso UMA vez por dia (faltando ≤5 dias ou vencido há até
 * 7 dias), salvando a data exibida para não incomodar de novo no
 * mesmo dia.
 */
@Composable
fun ExpiryDialogOnce() {
    // Remembered with no keys, so the count is taken once when this enters composition; a null
    // count renders nothing.
    val daysLeft = androidx.compose.runtime.remember { Expiry.daysLeft() } ?: return
    // Locale.US keeps the digits ASCII, so the stored string compares exactly. The date uses the
    // device's default time zone.
    val today = androidx.compose.runtime.remember {
        java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
    }
    // Starts open only inside the -7..5 window and when the stored day differs from today. For
    // example, with daysLeft 3 and today already stored, it starts closed.
    var showing by androidx.compose.runtime.remember {
        androidx.compose.runtime.mutableStateOf(
            daysLeft in -7..5 && Storage.expiryWarnedDay != today
        )
    }
    if (showing) {
        // The day is saved only on dismiss. If the dialog leaves composition without being
        // dismissed, it can appear again the same day.
        ExpiryDialog(daysLeft = daysLeft, onDismiss = {
            Storage.expiryWarnedDay = today
            showing = false
        })
    }
}

/** Os dois QRs lado a lado: PIX (copia-e-cola) e WhatsApp (suporte + comprovante). */
@Composable
fun PaymentQrs(pay: com.bravitro.iptv.data.PanelPayment, deviceCode: String) {
    // The context is needed only for the clipboard service and the toast in the copy button.
    val context = androidx.compose.ui.platform.LocalContext.current
    val cs = MaterialTheme.colorScheme
    Row(horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.Top) {
        // The PIX column is drawn only when a PIX code exists; otherwise the WhatsApp column, if
        // any, comes first.
        val pix = pay.pixCode
        if (pix != null) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                com.bravitro.iptv.ui.QrCode(
                    pix,
                    Modifier.size(150.dp).border(2.dp, cs.primary.copy(alpha = 0.6f), RoundedCornerShape(10.dp)),
                )
                Spacer(Modifier.height(6.dp))
                // The amount is shown with its dots turned into commas, so "49.90" reads "Pague
                // com PIX · R$ 49,90". Without an amount, only "Pague com PIX" is shown.
                Text(
                    "Pague com PIX" + (pay.amount?.let { " · R$ ${it.replace('.', ',')}" } ?: ""),
                    color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                )
                pay.pixName?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = TextDim, fontSize = 12.sp)
                }
                // The copy button is left out when DeviceInfo.isTv is set.
                if (!com.bravitro.iptv.DeviceInfo.isTv) {
                    Spacer(Modifier.height(6.dp))
                    PrimaryButton("Copiar código PIX", {
                        val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                            as android.content.ClipboardManager
                        // The clip holds the raw PIX code under the label "PIX", the same string
                        // encoded in the QR above.
                        cm.setPrimaryClip(android.content.ClipData.newPlainText("PIX", pix))
                        SafeToast.show(context, "Código PIX copiado")
                    })
                }
            }
        }
        // When whatsappLink returns null for this device code, the WhatsApp column is skipped.
        pay.whatsappLink(deviceCode)?.let { link ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                com.bravitro.iptv.ui.QrCode(
                    link,
                    Modifier.size(150.dp).border(2.dp, cs.primary.copy(alpha = 0.6f), RoundedCornerShape(10.dp)),
                )
                Spacer(Modifier.height(6.dp))
                Text("Fale com o suporte", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Text("Aponte a câmera do celular", color = TextDim, fontSize = 12.sp)
            }
        }
        // weight(1f) gives the instructions whatever width the QR columns leave, so the text wraps
        // instead of pushing the row wider.
        Text(
            "Depois de pagar, mande o comprovante pelo WhatsApp. Assim que o revendedor renovar, o app libera sozinho.",
            color = Color(0xFFCBD5E1),
            fontSize = 13.sp,
            lineHeight = 18.sp,
            modifier = Modifier.weight(1f).padding(top = 4.dp),
        )
    }
}
