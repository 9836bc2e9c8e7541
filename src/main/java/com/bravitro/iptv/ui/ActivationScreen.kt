/*
 * Shows the app's device-activation flow: a splash that checks the device and then logs in or
 * hands off, and an activation screen that shows the status, the device code and QR codes until
 * the device is released. SplashScreen runs Activation.check once. An active result goes through
 * Session.loginActivated to onLogged, any other status goes to onNeedActivation, and failures go
 * to onOffline. ActivationScreen repeats the same check through refresh, which updates the
 * screen's state, error and connecting flags through callbacks and calls onActivated after a
 * successful login. Each check's brand is pushed into BrandState, whose name, notice and logo the
 * composables read directly. One timer-driven glow value animates the halo, the background lights
 * and the status dot.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.bravitro.iptv.R
import com.bravitro.iptv.data.ActStatus
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.ActivationState
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.ActivationKt.formatDeviceCode
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Tela de ativação / status. Faz polling a cada 30s; quando liberado,
 *  entra sozinha. */
@Composable
fun ActivationScreen(
    initialState: ActivationState?,
    initialError: String?,
    onActivated: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts from the caller's initialState and is replaced by every successful refresh; error and
    // connecting are likewise written only by refresh after their initial values.
    var state by remember { mutableStateOf(initialState) }
    var error by remember { mutableStateOf(initialError) }
    var connecting by remember { mutableStateOf(false) }
    // Counter bumped by the "Verificar agora" button; its only use is as the key of the polling
    // effect, so each change cancels and restarts it.
    var checkNow by remember { mutableIntStateOf(0) }
    val buttonFocus = remember { FocusRequester() }

    // Polling automático a cada 30s (+ conferência imediata pelo botão "Verificar agora").
    LaunchedEffect(checkNow) {
        // Skipped on the first launch (checkNow is 0), since the screen starts from initialState;
        // after a button press it checks at once. Because the effect restarts on each press, the
        // 30 s timer starts over: pressing 20 s into a wait gives a check now and the next one 30
        // s later, not 10 s.
        if (checkNow > 0) refresh(context, { connecting = it }, { state = it }, { error = it }, onActivated)
        // Loops until the effect leaves composition or checkNow changes; delay is the suspension
        // point where that cancellation stops it.
        while (true) {
            delay(30_000)
            refresh(context, { connecting = it }, { state = it }, { error = it }, onActivated)
        }
    }
    // Keyed on Unit, so focus is requested on the button only once, when the screen first enters,
    // not on each recomposition.
    LaunchedEffect(Unit) { focusSoon(buttonFocus) }

    val s = state
    // A non-blank code from the latest state wins, then the stored device code, then an empty
    // string; empty shows as dots in the code box and hides the WhatsApp QR.
    val code = s?.code?.takeIf { it.isNotBlank() } ?: Storage.deviceCode.orEmpty()
    val theme = MaterialTheme.colorScheme
    val titleStyle = TextStyle(
        shadow = Shadow(color = Color(0xCC000000), offset = Offset(0f, 2f), blurRadius = 8f)
    )
    // A null status (no check result yet) counts as pending, so the steps row and "Aguardando
    // liberação…" also show before any result.
    val pending = s?.status == null || s.status == ActStatus.PENDING
    // Each branch yields a title and subtitle pair; any status not listed, including null and
    // PENDING, falls to the activation prompt.
    val statusInfo = when (s?.status) {
        ActStatus.BLOCKED -> "Acesso bloqueado" to
            "Fale com o seu revendedor e informe o código abaixo."
        // The expiry date appears only when expiresAtMs is present, formatted as day/month/year
        // with the device locale; otherwise only the renewal hint is shown.
        ActStatus.EXPIRED -> "Assinatura vencida" to (
            s?.expiresAtMs?.let {
                "Venceu em ${SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it))}. Renove com o seu revendedor; o app libera sozinho."
            } ?: "Renove com o seu revendedor; o app libera sozinho.")
        ActStatus.ACTIVE -> "Aparelho liberado" to "Conectando às suas listas…"
        else -> "Ative este aparelho" to
            "Envie o código abaixo para o seu revendedor. Assim que ele liberar, o app entra sozinho."
    }
    val glow = rememberSlowGlow()
    // Os QRs de pagamento só aparecem com a assinatura vencida.
    val payment = s?.payment?.takeIf { s?.status == ActStatus.EXPIRED }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        AmbientLights(firstColor = theme.primary, progress = glow)
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 56.dp, vertical = 40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Esquerda: marca do revendedor.
            Column(
                modifier = Modifier.weight(0.8f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The halo's alpha follows glow, from 0.45 at glow 0 to 0.75 at glow 1; glow is
                // read inside graphicsLayer, so its ticks update the layer without recomposing
                // this screen.
                Box(contentAlignment = Alignment.Center) {
                    // Halo que respira atrás do logo.
                    Box(
                        modifier = Modifier
                            .size(330.dp)
                            .graphicsLayer { alpha = glow.value * 0.3f + 0.45f }
                            .background(
                                Brush.radialGradient(
                                    0f to theme.primary.copy(alpha = 0.4f),
                                    0.5f to ACT_BLUE.copy(alpha = 0.14f),
                                    1f to Color.Transparent,
                                )
                            ),
                    )
                    HeroLogo(Modifier.width(340.dp).height(272.dp))
                }
                // BrandState is read directly, so the name and the optional notice follow whatever
                // brand the latest check applied.
                BrandName(text = BrandState.name, style = titleStyle)
                BrandState.notice?.let { notice ->
                    Spacer(Modifier.height(12.dp))
                    Text(
                        notice,
                        color = TextDim,
                        fontSize = 15.sp,
                    )
                }
            }
            Spacer(Modifier.width(34.dp))
            // Direita: cartão com status, código e contador.
            Box(modifier = Modifier.weight(1.45f), contentAlignment = Alignment.TopStart) {
                // When Surf.cur is set, its bg2 and deep colors replace the card gradient's color
                // while the default's alpha is kept; without Surf.cur the fixed defaults are used
                // as they are.
                val cardTop = Color(0xE0141E3A).let { base -> Surf.cur?.bg2?.copy(alpha = base.alpha) ?: base }
                val cardBottom = Color(0xEB090D1C).let { base -> Surf.cur?.deep?.copy(alpha = base.alpha) ?: base }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.linearGradient(listOf(cardTop, cardBottom)),
                            RoundedCornerShape(24.dp),
                        )
                        // Só o contorno brilha.
                        .border(
                            1.5.dp,
                            Brush.linearGradient(
                                listOf(
                                    theme.primary.copy(alpha = 0.9f),
                                    ACT_BLUE.copy(alpha = 0.35f),
                                    ACT_VIOLET.copy(alpha = 0.85f),
                                )
                            ),
                            RoundedCornerShape(24.dp),
                        )
                        .padding(horizontal = 30.dp, vertical = 26.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(statusInfo.first, fontSize = 30.sp, fontWeight = FontWeight.Bold, style = titleStyle)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        statusInfo.second,
                        color = Color(0xFFCBD5E1),
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                    )
                    if (pending) {
                        Spacer(Modifier.height(16.dp))
                        ActivationSteps(theme.primary)
                    }
                    Spacer(Modifier.height(20.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(horizontalAlignment = Alignment.Start) {
                            Text(
                                "CÓDIGO DO APARELHO", color = theme.primary,
                                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp,
                            )
                            Spacer(Modifier.height(8.dp))
                            // Same rule as the card: Surf.cur's bg color with the default's alpha,
                            // or the default when there is no Surf.cur.
                            val codeBottom = Color(0xF20B1020).let { base -> Surf.cur?.bg?.copy(alpha = base.alpha) ?: base }
                            Box(
                                modifier = Modifier
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                theme.primary.copy(alpha = 0.18f),
                                                codeBottom,
                                            )
                                        ),
                                        RoundedCornerShape(16.dp),
                                    )
                                    .border(2.dp, Brush.horizontalGradient(listOf(theme.primary, ACT_VIOLET)), RoundedCornerShape(16.dp))
                                    .padding(horizontal = 28.dp, vertical = 12.dp),
                            ) {
                                // formatDeviceCode is applied only to a non-blank code; a blank
                                // code shows a six-dot placeholder instead.
                                Text(
                                    text = if (code.isBlank()) "······" else formatDeviceCode(code),
                                    color = Color.White,
                                    fontSize = 54.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace,
                                    letterSpacing = 7.sp,
                                    style = titleStyle,
                                )
                            }
                        }
                        // Shown only when there is a code to send and no payment block, which
                        // keeps the right side to a single QR.
                        if (code.isNotBlank() && payment == null) {
                            Spacer(Modifier.width(28.dp))
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // The message carries the brand name and the raw code; it is
                                // URL-encoded as UTF-8 before being appended to the WhatsApp share
                                // link, so spaces and accents survive inside the QR content.
                                val message = "Olá! Quero ativar o ${BrandState.name}. Código do aparelho: $code"
                                Box(
                                    modifier = Modifier
                                        .size(148.dp)
                                        .background(
                                            Brush.linearGradient(listOf(theme.primary, ACT_VIOLET)),
                                            RoundedCornerShape(14.dp),
                                        )
                                        .padding(3.dp),
                                ) {
                                    QrCode("https://wa.me/?text=" + URLEncoder.encode(message, "UTF-8"), Modifier.fillMaxSize())
                                }
                                Spacer(Modifier.height(8.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Box(Modifier.size(9.dp).background(Color(0xFF25D366), CircleShape))
                                    Spacer(Modifier.width(7.dp))
                                    Column(horizontalAlignment = Alignment.Start) {
                                        Text("Enviar pelo WhatsApp", color = Color(0xFFE2E8F0), fontSize = 13.sp)
                                        Text("aponte a câmera do celular", color = Color(0xFF94A3B8), fontSize = 11.sp)
                                    }
                                }
                            }
                        }
                    }
                    if (payment != null) {
                        Spacer(Modifier.height(18.dp))
                        // PaymentQrs also receives the device code alongside the payment data.
                        PaymentQrs(payment, code)
                    }
                    Spacer(Modifier.height(24.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Row(
                            modifier = Modifier
                                .background(Color(0x73000000), RoundedCornerShape(24.dp))
                                .border(1.dp, Color(0x24FFFFFF), RoundedCornerShape(24.dp))
                                .padding(horizontal = 18.dp, vertical = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Ponto pulsante enquanto ainda há algo a esperar.
                            if (connecting || s?.status != ActStatus.ACTIVE) {
                                // The dot's alpha runs from 0.4 to 1.0 with glow; the dot is
                                // hidden only when the status is ACTIVE and no login is in
                                // progress.
                                Box(
                                    Modifier
                                        .size(10.dp)
                                        .graphicsLayer { alpha = glow.value * 0.6f + 0.4f }
                                        .background(theme.primary, CircleShape)
                                )
                                Spacer(Modifier.width(12.dp))
                            }
                            // Precedence is connecting, then pending, then every other case
                            // (blocked, expired, or active after a failed login).
                            Text(
                                if (connecting) "Conectando…"
                                else if (pending) "Aguardando liberação…"
                                else "Verificando a cada poucos segundos…",
                                color = Color(0xFFE2E8F0),
                            )
                        }
                        Spacer(Modifier.width(18.dp))
                        // The click only bumps checkNow on the screen's scope; the restarted
                        // polling effect performs the actual check. The trailing true is passed
                        // through as given.
                        PrimaryButton(
                            "⟳  Verificar agora",
                            { scope.launch { checkNow++ } },
                            Modifier.focusRequester(buttonFocus),
                            true,
                        )
                    }
                    // Shows the last error from refresh; the next successful check clears it.
                    error?.let { message ->
                        Spacer(Modifier.height(12.dp))
                        Text(message, color = Color(0xFFFF8A80))
                    }
                }
                // Filete de luz no topo do cartão.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 40.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(
                            Brush.horizontalGradient(listOf(Color.Transparent, Color(0x8CFFFFFF), Color.Transparent))
                        ),
                )
            }
        }
    }
}

/**
 * A getter, not a stored value, so it is re-evaluated on every read and follows the current
 * XcStyle theme; with no Surf.cur a fixed blue is used.
 */
private val ACT_BLUE: Color get() = if (Surf.cur == null) Color(0xFF3B82F6) else XcStyle.theme.w2

/**
 * The last color of brandGrad(), recomputed on every access like ACT_BLUE.
 */
private val ACT_VIOLET: Color get() = brandGrad().last()

/** Valor de 0 a 1 que sobe e desce suavemente num ciclo de 6 s. */
@Composable
private fun rememberSlowGlow(): State<Float> =
    remember { mutableFloatStateOf(0f) }.also { glow ->
        LaunchedEffect(Unit) {
            // Phase is computed from elapsed wall time rather than by counting ticks, so a late
            // tick never shifts the cycle.
            val start = System.currentTimeMillis()
            while (true) {
                // Seno simétrico: sobe e desce sem pausar no topo ou na base.
                val progress = ((System.currentTimeMillis() - start) % 6_000L) / 6_000f
                glow.floatValue = (1f - cos(progress * 2f * PI.toFloat())) / 2f
                // 125 ms ticks give 48 updates per 6 s cycle; the loop ends only when the effect
                // leaves composition.
                delay(125L)
            }
        }
    }

/** Número do passo ativo (círculo gradiente): cor de contraste por tema. */
private fun stepNumberColor(): Color {
    // Without Surf.cur the number is white; with it, the four listed theme keys get the surface's
    // deep color and every other key gets white.
    val s = Surf.cur ?: return Color.White
    return if (XcStyle.theme.key in setOf("escuro", "verde", "laranja", "dourado")) s.deep else Color.White
}

private suspend fun refresh(
    context: Context,
    setConnecting: (Boolean) -> Unit,
    setState: (ActivationState) -> Unit,
    setError: (String?) -> Unit,
    onActivated: () -> Unit,
) {
    // Clears connecting before each check so an earlier login attempt never leaves "Conectando…"
    // on screen.
    setConnecting(false)
    try {
        // If the check throws, anything but cancellation lands in the outer catch and becomes the
        // error text, and the previous state stays on screen.
        val s = Activation.check(context)
        // The brand is applied before setState, so the recomposition triggered by the new state
        // already sees the new brand.
        BrandState.apply(s.brand)
        setState(s); setError(null)
        if (s.status == ActStatus.ACTIVE) {
            setConnecting(true)
            // runCatching keeps a failed login out of the outer catch: the state just set is kept
            // and only the error line changes.
            val result = runCatching { Session.loginActivated(s.playlists) }
            // Se a tela saiu durante o login, não mexe mais no estado.
            if (currentCoroutineContext().isActive) {
                result
                    .onSuccess { onActivated() }
                    .onFailure { setError(friendlyListError(it)) }
                setConnecting(false)
            }
        }
    } catch (e: Throwable) {
        // Rethrows cancellation so that leaving the screen or restarting the polling effect stops
        // this coroutine instead of showing an error.
        if (e is CancellationException) throw e
        setError(friendlyListError(e))
    }
}

@Composable
private fun ActivationSteps(accent: Color) {
    // Three fixed steps; only the first is highlighted.
    val steps = listOf("Envie o código", "O revendedor libera", "O app entra sozinho")
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        steps.forEachIndexed { index, step ->
            val circle = if (index == 0) {
                Modifier.background(Brush.linearGradient(listOf(accent, ACT_VIOLET)), CircleShape)
            } else {
                Modifier
                    .background(Color(0x0FFFFFFF), CircleShape)
                    .border(1.5.dp, Color(0x7394A3B8), CircleShape)
            }
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .then(circle),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "${index + 1}",
                    color = if (index == 0) stepNumberColor() else Color(0xFFCBD5E1),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.width(10.dp))
            Text(step, color = Color(0xFFE2E8F0), fontSize = 14.sp, maxLines = 1)
            // Connectors go only between steps, two for three steps; weight(1f) splits the width
            // left after the circles and labels equally between them.
            if (index < steps.lastIndex) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 12.dp)
                        .height(2.dp)
                        .background(
                            Brush.horizontalGradient(listOf(accent.copy(alpha = 0.6f), ACT_VIOLET.copy(alpha = 0.35f)))
                        ),
                )
            }
        }
    }
}

/** Luz ambiente difusa e móvel por trás do conteúdo. A translação fica na
 *  fase de desenho. */
@Composable
private fun AmbientLights(firstColor: Color, progress: State<Float>) {
    val secondColor = ACT_VIOLET
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The first light starts off the top-left corner and moves down and right by up to 40 dp ×
        // 24 dp as glow goes from 0 to 1.
        Box(
            modifier = Modifier
                .size(760.dp)
                .offset(x = (-170).dp, y = (-60).dp)
                .graphicsLayer {
                    translationX = 40.dp.toPx() * progress.value
                    translationY = 24.dp.toPx() * progress.value
                }
                .background(
                    Brush.radialGradient(
                        0f to firstColor.copy(alpha = 0.18f),
                        0.62f to Color.Transparent,
                    )
                ),
        )
        // Anchored bottom-end and pushed further out by offset, it moves the opposite way (up to
        // 40 dp × 20 dp up and left), so the two lights drift apart and back; each radial gradient
        // fades out at 62% of its radius.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(820.dp)
                .offset(x = 260.dp, y = 330.dp)
                .graphicsLayer {
                    translationX = 40.dp.toPx() * -progress.value
                    translationY = 20.dp.toPx() * -progress.value
                }
                .background(
                    Brush.radialGradient(
                        0f to secondColor.copy(alpha = 0.2f),
                        0.62f to Color.Transparent,
                    )
                ),
        )
    }
}

/** Fundo de abertura comum, com um véu escuro opcional por cima. */
@Composable
fun AppBackdrop(ambientLight: Boolean = true) {
    // OpeningBackground is drawn first; when ambientLight is true, a translucent dark veil is laid
    // over it.
    OpeningBackground()
    if (ambientLight) Box(Modifier.fillMaxSize().background(Color(0x33000208), RectangleShape))
}

/** Abertura: marca do revendedor e, abaixo, o status da verificação. */
@Composable
private fun OpeningBrand(status: String) {
    val primary = MaterialTheme.colorScheme.primary
    // Example: "Alpha Beta Gamma" gives firstWord "Alpha" and rest "Beta Gamma"; a one-word name
    // gives an empty rest, so only one line is drawn.
    val rawName = BrandState.name.trim()
    val firstWord = rawName.substringBefore(' ')
    val rest = rawName.substringAfter(' ', "").trim()
    val defaultLogo = isDefaultLogo(BrandState.logoUrl)
    var logoFailed by remember { mutableStateOf(false) }
    // With the default logo, the cube shows only when the name starts with "Cubo" in any case;
    // with a custom logo, the image shows until loading fails, after which the text is centred
    // alone.
    val showLogo = if (defaultLogo) rawName.startsWith("Cubo", ignoreCase = true) else !logoFailed
    // A fonte encolhe conforme a palavra mais longa, com piso de 34 sp.
    val longest = maxOf(firstWord.length, rest.length)
    // Examples: up to 7 characters gives 86.7 sp; 8 gives 624.24 / 8 ≈ 78 sp; 12 gives ≈ 52 sp;
    // from 19 characters the quotient drops below 34 and the floor applies.
    val displaySize = if (longest <= 7) 86.7f else (624.24f / longest).coerceAtLeast(34f)
    val displayStyle = TextStyle(
        fontSize = displaySize.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = displaySize.sp * 1.26f,
    )
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (showLogo) {
                if (defaultLogo) {
                    OpeningCube(Modifier.width(241.dp).height(216.dp))
                } else {
                    AsyncImage(
                        model = BrandState.logoUrl,
                        contentDescription = rawName,
                        modifier = Modifier.size(206.dp),
                        onError = { logoFailed = true },
                        contentScale = ContentScale.Fit,
                    )
                }
                // The default cube gets a narrower gap than a custom image before the vertical
                // divider bar.
                Spacer(Modifier.width(if (defaultLogo) 16.dp else 28.dp))
                Box(
                    modifier = Modifier
                        .width(4.5.dp)
                        .height(213.dp)
                        .background(primary.copy(alpha = 0.6f), RoundedCornerShape(3.dp)),
                )
                Spacer(Modifier.width(22.dp))
            }
            Column(horizontalAlignment = if (showLogo) Alignment.Start else Alignment.CenterHorizontally) {
                Text(
                    firstWord,
                    softWrap = false,
                    maxLines = 1,
                    style = displayStyle.copy(color = Color.White),
                )
                // The second line is drawn only when there is a rest, painted with the current
                // name gradient instead of plain white.
                if (rest.isNotEmpty()) {
                    Text(
                        rest,
                        softWrap = false,
                        maxLines = 1,
                        style = displayStyle.copy(brush = Brush.horizontalGradient(currentNameGradient())),
                    )
                }
            }
        }
        // The status block is centred and then shifted 172 dp down, so it sits below the brand row
        // whether or not a logo is shown.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = 172.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(30.dp),
                color = primary,
                strokeWidth = 3.dp,
                trackColor = primary.copy(alpha = 0.18f),
            )
            Spacer(Modifier.height(12.dp))
            Text(status, color = Color(0xFFE2E8F0), fontSize = 18.sp)
        }
    }
}

/** Logo grande da ativação: cubo do tema, logo padrão ou logo do painel. */
@Composable
private fun HeroLogo(modifier: Modifier) {
    // Precedence: default logo with a cube style gives CubeLogo, default logo without one gives
    // the bundled hero drawable, and any custom logo gives BrandLogo.
    val brand = BrandState
    val customLogo = brand.logoUrl
    val cube = cubeStyle()
    when {
        isDefaultLogo(customLogo) && cube != null -> {
            CubeLogo(style = cube, theme = XcStyle.theme, modifier = modifier.padding(36.dp))
        }
        isDefaultLogo(customLogo) -> Image(
            painter = painterResource(R.drawable.logo_heroi),
            contentDescription = brand.name,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
        else -> BrandLogo(modifier.padding(24.dp))
    }
}

/**
 * Only the shadow is taken from style; size and weight are fixed here.
 */
@Composable
private fun BrandName(text: String, style: TextStyle) {
    // Nome configurado no painel. O aplicativo não impõe um padrão de marca.
    BrandNameText(
        text = text,
        fontSize = 38.sp,
        weight = FontWeight.ExtraBold,
        shadow = style.shadow,
    )
}

@Composable
fun QrCode(content: String, modifier: Modifier = Modifier) {
    // Keyed on content, so encoding reruns only when the text changes; a failed encode yields null
    // and the box stays plain white.
    val matrix = remember(content) {
        runCatching {
            // 33 is the requested size with a one-module margin; drawing uses the returned
            // matrix's own width and height, so the code fills the canvas either way.
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 33, 33, mapOf(EncodeHintType.MARGIN to 1))
        }.getOrNull()
    }
    Box(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(6.dp),
    ) {
        if (matrix != null) Canvas(modifier = Modifier.fillMaxSize()) {
            // The cell size comes from the width alone, so the canvas is assumed square. Each
            // black module is drawn 0.5 px wider and taller so that rounding leaves no hairline
            // gaps between neighbours.
            val cell = size.width / matrix.width
            for (y in 0 until matrix.height) {
                for (x in 0 until matrix.width) {
                    if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell + 0.5f, cell + 0.5f))
                }
            }
        }
    }
}

/**
 * Splash inicial. A marca entra imediatamente, enquanto o aparelho valida o
 * próprio código e carrega as listas vinculadas.
 */
@Composable
fun SplashScreen(
    onLogged: () -> Unit,
    onNeedActivation: (ActivationState, String?) -> Unit,
    onOffline: (String) -> Unit = {},
) {
    val context = LocalContext.current
    var status by remember { mutableStateOf("Verificando o aparelho…") }
    LaunchedEffect(Unit) {
        // The cached brand is applied before any network call, so the splash shows the reseller's
        // brand at once.
        Activation.cachedBrand()?.let { BrandState.apply(it) }
        // Any failure of the check leaves the splash through onOffline, with the message's first
        // letter capitalised; a cancellation just stops. The return skips the rest of the effect.
        val activation = try { Activation.check(context) } catch (t: Throwable) {
            if (t is CancellationException) throw t
            onOffline(friendlyConnectionError(t).replaceFirstChar { it.uppercase() })
            return@LaunchedEffect
        }
        // For any non-active status, the fresh brand is applied before handing off, with a null
        // error.
        if (activation.status != ActStatus.ACTIVE) {
            BrandState.apply(activation.brand)
            onNeedActivation(activation, null)
        } else {
            // Updates the label under the brand while the lists load.
            status = "Carregando suas listas…"
            // runCatching also catches cancellation; onFailure rethrows it, so leaving the splash
            // never calls onOffline. The brand is applied in both outcomes before the callback.
            runCatching { Session.loginActivated(activation.playlists) }
                .onSuccess { BrandState.apply(activation.brand); onLogged() }
                .onFailure {
                    if (it is CancellationException) throw it
                    BrandState.apply(activation.brand)
                    onOffline(friendlyListError(it))
                }
        }
    }
    // Always composed; navigation happens only through the effect's callbacks.
    OpeningBrand(status)
}

@Composable
fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    // When selected, a bullet is prefixed to the label in addition to whatever FocusBox does with
    // selected.
    FocusBox(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        selected = selected,
    ) {
        Text(
            text = if (selected) "● $label" else label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 15.sp,
        )
    }
}

@Composable
fun NoticeDialog(title: String?, message: String, onDismiss: () -> Unit) {
    // Focus moves to OK once when the dialog opens; both OK and an outside dismiss call onDismiss,
    // and the title falls back to the brand name when null.
    val ok = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusSoon(ok) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PrimaryButton("OK", onDismiss, Modifier.focusRequester(ok))
        },
        title = { Text(title ?: BrandState.name) },
        text = { Text(message, fontSize = 17.sp) },
        containerColor = SurfaceColor,
    )
}
