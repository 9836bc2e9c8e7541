/*
 * Renders the offline screen in Compose and turns connection failures into short Portuguese
 * messages with hosts hidden. OfflineScreen keeps the current error, a busy flag, a countdown and
 * an attempt counter in remembered state. A LaunchedEffect ticks the countdown each second and
 * calls the local retry at zero, and the button calls retry directly. retry checks activation and
 * hands any non-active result to onNeedActivation; otherwise it logs in and either calls onLogged
 * or stores text from friendlyListError. friendlyListError delegates to friendlyConnectionError,
 * which walks the cause chain for known network and JSON exception types, then falls back to the
 * message text passed through hideHosts.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.ActStatus
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.ActivationState
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.ActivationKt.formatDeviceCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Tela sem conexão: mostra o erro, tenta de novo sozinho (contagem de 30 s) ou pelo botão
 *  e segue para onLogged ou onNeedActivation conforme a ativação.
 */
@Composable
fun OfflineScreen(
    error: String?,
    onLogged: () -> Unit,
    onNeedActivation: (ActivationState, String?) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val accent = MaterialTheme.colorScheme.primary
    // Seeded from the error parameter only on first composition. remember has no key, so a later
    // error argument is ignored and only retry overwrites it.
    var err by remember { mutableStateOf(error) }
    var trying by remember { mutableStateOf(false) }
    // Seconds left before the automatic retry. retry's finally puts it back to 30, and the label
    // at the bottom shows it.
    var countdown by remember { mutableIntStateOf(30) }
    // Key of the countdown effect: incrementing it cancels the running loop and starts a new one
    // from its initial one-second delay.
    var attempt by remember { mutableIntStateOf(0) }
    val focus = remember { FocusRequester() }

    LaunchedEffect(Unit) {          // foca o botão assim que abre (controle / D-pad)
        focusSoon(focus)
    }

    suspend fun retry() {
        // The guard stops the timer and the button from starting a second activation check while
        // one is running.
        if (trying) return
        trying = true
        try {
            val a = Activation.check(ctx)
            BrandState.apply(a.brand)
            // For any status other than ACTIVE, the whole result goes to onNeedActivation with a
            // null message and the login is skipped. The finally block still runs.
            if (a.status != ActStatus.ACTIVE) { onNeedActivation(a, null); return }
            // Login failures become the visible message through friendlyListError; onLogged is
            // called only after a successful login.
            runCatching { Session.loginActivated(a.playlists) }
                .onFailure { err = friendlyListError(it) }
                .onSuccess { onLogged() }
        } catch (e: CancellationException) {     // cancelado = saída limpa, nunca mostra erro
            throw e
        } catch (e: Throwable) {
            // Failures from the activation check or from applying the brand end up here and are
            // shown the same way as list errors.
            err = friendlyListError(e)
        } finally {
            // Runs on every exit path, so after success, failure or the early return the busy flag
            // clears and the countdown restarts at 30.
            trying = false
            countdown = 30
        }
    }

    // Religa sozinho a cada 30s; cada nova tentativa reinicia a contagem.
    LaunchedEffect(attempt) {
        // The first tick comes one second after the effect starts, so a fresh loop shows 30 for a
        // full second.
        delay(1_000)
        while (true) {
            // The counter only moves while no retry is running. From 30, the thirtieth tick (about
            // 30 s) reaches 0 and calls retry. retry suspends the loop until it returns, and then
            // countdown is 30 again.
            if (!trying && --countdown <= 0) retry()
            delay(1_000)
        }
    }

    // Chooses between the server-side wording (a device code is stored) and the internet-side
    // wording (no code) in the title, message and tips.
    val hasCode = Storage.deviceCode != null
    // Found by substring match on the error text, so these phrases must stay in the messages that
    // report an expired or blocked list. A null err gives false through == true.
    val listaBloqueada = err?.let { "lista venceu" in it || "lista está bloqueada" in it } == true

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            Modifier.fillMaxWidth(0.72f)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Surf.cur?.bg?.copy(alpha = Color(0xEB0B1020).alpha) ?: Color(0xEB0B1020),
                            Surf.cur?.bg?.copy(alpha = Color(0xD90B1020).alpha) ?: Color(0xD90B1020),
                        )
                    ),
                    RoundedCornerShape(22.dp),
                )
                .border(
                    1.dp,
                    Brush.verticalGradient(listOf(Color(0xB3F59E0B), accent.copy(alpha = 0.15f))),
                    RoundedCornerShape(22.dp),
                )
                .padding(horizontal = 32.dp, vertical = 26.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(52.dp).background(Color(0x33F59E0B), CircleShape)
                        .border(1.dp, Color(0x99F59E0B), CircleShape),
                    contentAlignment = Alignment.Center,
                ) { Text("📡", fontSize = 24.sp) }
                Spacer(Modifier.width(16.dp))
                Column {
                    Text(
                        when {
                            listaBloqueada ->
                                if (err!!.contains("venceu")) "Sua lista venceu" else "Lista bloqueada"
                            hasCode -> "Sem conexão com o servidor"
                            else -> "Sem acesso à internet"
                        },
                        fontSize = 28.sp, fontWeight = FontWeight.Bold,
                        style = TextStyle(shadow = Shadow(Color(0xCC000000), Offset(0f, 2f), 8f))
                    )
                    Text(
                        when {
                            listaBloqueada -> "Renove com o seu revendedor. Assim que ele renovar, o app entra sozinho."
                            hasCode -> "Seu aparelho continua liberado. Só não conseguimos conectar à sua lista agora."
                            else -> "O aparelho não conseguiu se conectar para gerar o código de ativação. Confira a internet da TV."
                        },
                        color = Color(0xFFCBD5E1), fontSize = 15.sp
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // With a device code the error is shown as is. Without one, any error containing
            // "(DNS)", as friendlyConnectionError's DNS text does, is swapped for a longer
            // explanation.
            val msg = when {
                hasCode -> err
                err?.contains("(DNS)") == true ->
                    "A TV não conseguiu encontrar endereços na internet (DNS). Ela pode estar sem internet ou com a rede mal configurada."
                else -> err
            }
            // A null message shows no box and no spacer.
            msg?.let {
                Text(
                    it,
                    Modifier.fillMaxWidth().background(Color(0x1FF59E0B), RoundedCornerShape(10.dp))
                        .border(1.dp, Color(0x40F59E0B), RoundedCornerShape(10.dp))
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    color = Color(0xFFFCD34D), fontSize = 14.sp, lineHeight = 20.sp,
                )
                Spacer(Modifier.height(16.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                PrimaryButton(
                    if (trying) "Conectando…" else "⟳  Tentar novamente",
                    { if (!trying) scope.launch { retry(); attempt++ } },
                    Modifier.focusRequester(focus),
                    true,
                )
                Spacer(Modifier.width(16.dp))
                if (trying) {
                    CircularProgressIndicator(
                        Modifier.size(20.dp), color = accent, strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(10.dp))
                    Text("Tentando conectar…", color = Color(0xFFE2E8F0), fontSize = 14.sp)
                } else {
                    Text("Tentando de novo sozinho em $countdown s", color = Color(0xFF94A3B8), fontSize = 14.sp)
                }
            }
            Spacer(Modifier.height(22.dp))
            // painel de ativação da marca NÃO aparece se a lista venceu,
            // o vencimento virou erro → mostra só PIX/Renovar, zero distração.
            val pay = Activation.last?.payment
            // A blocked list with payment data shows only the payment QR codes. A blocked list
            // without payment data shows neither panel, and an unblocked one shows the
            // troubleshooting tips.
            if (listaBloqueada && pay != null) {
                // An empty string is passed when no device code is stored.
                PaymentQrs(pay, Storage.deviceCode ?: "")
                Spacer(Modifier.height(12.dp))
            } else if (!listaBloqueada) {
                Row(
                    Modifier.fillMaxWidth()
                        .background(accent.copy(alpha = 0.10f), RoundedCornerShape(12.dp))
                        .border(1.dp, accent.copy(alpha = 0.30f), RoundedCornerShape(12.dp))
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("💡", fontSize = 22.sp)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text("Não resolveu?", color = accent,
                            fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(
                            if (hasCode)
                                "Reinicie o aparelho (TV Box, Fire Stick ou Smart TV Android) e o modem de internet: tire o modem da tomada por 1 minuto, ligue de novo e teste."
                            else
                                "Veja se outros apps da TV abrem (YouTube, por exemplo). Reinicie a TV e o modem (1 minuto fora da tomada). Se os outros apps funcionam, nas configurações de rede da TV troque o DNS para 8.8.8.8 ou 1.1.1.1.",
                            color = Color(0xFFE2E8F0), fontSize = 14.sp, lineHeight = 20.sp
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(
                (if (hasCode) "Código do aparelho: " + Storage.deviceCode?.let { formatDeviceCode(it) } else "O código do aparelho aparece assim que conectar") +
                    "   ·   Se continuar, fale com o seu revendedor.",
                color = Color(0xFF94A3B8), fontSize = 12.sp
            )
        }
    }
}

/** Mensagem curta e clara do erro de conectar ao servidor (sem mostrar IP/host).
 *  Usa a causa real quando vier. */
fun friendlyConnectionError(e: Throwable?): String {
    // The outermost exception is checked before its causes, and the first matching type wins.
    // ConnectException and NoRouteToHostException are subclasses of SocketException, so their
    // branch has to come before the generic SocketException branch, or they would read as a
    // dropped connection.
    var t: Throwable? = e
    while (t != null) {
        when (t) {
            is java.net.UnknownHostException ->
                return "não foi possível encontrar o endereço do servidor (DNS). Pode ser a " +
                    "internet do aparelho ou a DNS bloqueada pela operadora."
            is java.net.SocketTimeoutException ->
                return "o servidor demorou demais para responder."
            is java.net.ConnectException, is java.net.NoRouteToHostException ->
                return "o servidor não aceitou a conexão (pode estar fora do ar)."
            is javax.net.ssl.SSLException ->
                return "falha na conexão segura com o servidor."
            is java.net.SocketException, is java.io.EOFException, is java.net.ProtocolException ->
                return "a conexão com o servidor caiu no meio."
            is com.google.gson.JsonParseException, is com.google.gson.stream.MalformedJsonException ->
                return "o servidor da lista respondeu errado agora."
            else -> t = t.cause
        }
    }
    // Only the outermost exception's message is read here, not the causes'. A null exception or
    // message gives an empty string and ends in the generic text.
    val m = e?.message.orEmpty()
    // Matches 401 or 403 only as whole words, e.g. "HTTP 403 Forbidden", so a number such as 14030
    // does not count as refused credentials.
    if (Regex("\\b(401|403)\\b").containsMatchIn(m))
        return "o servidor recusou o usuário/senha da lista (fale com o seu revendedor)."
    return when {
        m.contains("Unable to resolve host", ignoreCase = true) -> "não foi possível encontrar o endereço do servidor (DNS)."
        m.contains("timeout", ignoreCase = true) -> "o servidor demorou demais para responder."
        m.contains("JSON", ignoreCase = true) -> "o servidor da lista respondeu errado agora."
        m.isNotBlank() -> m.hideHosts()     // fallback ainda oculta IP/host
        else -> "não foi possível conectar."
    }
}

/** Erro da lista: usa a causa real quando houver e tira o prefixo "Lista <nome>: "
 *  da mensagem original, com a primeira letra em maiúscula. */
fun friendlyListError(e: Throwable): String {
    // The cause is used when there is one. The "Lista <name>: " prefix is cut from e's own
    // message, up to its first colon, and removed only if the friendly text starts with it.
    // Example: "Lista Casa: erro 500" with no cause and no known type falls through to hideHosts
    // and becomes "erro 500".
    val raw = friendlyConnectionError(e.cause ?: e).removePrefix(
        Regex("^Lista [^:]+: ").find(e.message.orEmpty())?.value.orEmpty()
    )    // mensagem já prefixada pelo nome da lista, não repete
    // Upper-cases only the first character, e.g. "o servidor demorou…" becomes "O servidor
    // demorou…".
    return raw.replaceFirstChar { it.uppercase() }
}

/**
 * The order matters. Whole URLs go first, then dotted IPv4 with an optional port, then domain-like
 * names with an optional port, each replaced by "servidor". The last step deletes any "/servidor"
 * left where a replaced host came right after a slash.
 */
fun String.hideHosts(): String = this
    .replace(Regex("https?://\\S+", RegexOption.IGNORE_CASE), "servidor")
    .replace(Regex("\\b\\d{1,3}(\\.\\d{1,3}){3}(:\\d+)?\\b"), "servidor")
    .replace(Regex("\\b(?:[a-z0-9-]+\\.)+[a-z]{2,}(:\\d+)?\\b", RegexOption.IGNORE_CASE), "servidor")
    .replace(Regex("/servidor"), "")
