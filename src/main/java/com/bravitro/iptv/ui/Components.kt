/*
 * Shared Compose pieces for a TV IPTV interface: the brand name and logo, loading, empty and error
 * placeholders, posters and wide thumbnails with image fallbacks, corner badges, and a focusable
 * card. FocusBox is the hub for remote navigation. A box given a focusKey writes its unique key to
 * FocusMemory.clicked when clicked. When FocusMemory.pending equals that key, the box retries
 * requesting focus and clears pending once focused, and focusUnlessRestoring waits on that same
 * pending value. okLongPress splits an OK press into a short click or a held long press using key
 * repeat. Theme values come from XcStyle and Surf.cur, with hard-coded colors when those are
 * absent.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import com.bravitro.iptv.ui.LangTag.INSTANCE as LangTag
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bravitro.iptv.R
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import kotlinx.coroutines.delay
import java.util.UUID

/** Degradê padrão do nome da marca. */
val BRAND_NAME_GRADIENT = listOf(Color(0xFF22D3EE), Color(0xFF7C3AED))

/** Gradiente do nome da marca conforme o tema ligado; sem tema, o [BRAND_NAME_GRADIENT]. */
fun currentNameGradient(): List<Color> {
    val t = XcStyle.theme
    // XcStyle.theme is read first, but its nameGrad is used only while XcStyle.themed is true.
    return if (XcStyle.themed)
        t.nameGrad else BRAND_NAME_GRADIENT
}

/** Nome do app: a primeira palavra em branco e o resto em degradê. [suffix] opcional em branco. */
@Composable
fun BrandNameText(text: String, fontSize: TextUnit, modifier: Modifier = Modifier,
                  weight: FontWeight = FontWeight.Bold,
                  letterSpacing: TextUnit = TextUnit.Unspecified, suffix: String? = null,
                  shadow: Shadow? = null,
                  gradient: List<Color> = currentNameGradient()) {
    // Splits at the first space only, so "Alpha Beta Gamma" gives first "Alpha" and rest "Beta
    // Gamma". With no space, substringAfter returns its "" default, and the whole text renders
    // white with no gradient part.
    val first = text.substringBefore(' ')
    val rest = text.substringAfter(' ', "")
    // The base style leaves the color unspecified, so each copy below sets either a solid white or
    // a gradient brush.
    val style = TextStyle(color = Color.Unspecified, fontSize = fontSize, fontWeight = weight,
        letterSpacing = letterSpacing, shadow = shadow)
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // A trailing space is added to the first word only when a gradient part follows, keeping
        // the gap between the two Texts.
        Text(if (rest.isEmpty()) first else "$first ", maxLines = 1, style = style.copy(color = Color.White))
        if (rest.isNotEmpty())
            Text(rest, maxLines = 1, style = style.copy(brush = Brush.linearGradient(gradient)))
        if (suffix != null)
            // The suffix is drawn white after two spaces, even when there is no gradient part.
            Text("  $suffix", maxLines = 1, style = style.copy(color = Color.White))
    }
}

/** Logo da marca: usa a imagem do servidor e, se não houver ou a carga falhar,
  * mostra o ícone padrão; com tema ligado e estilo "cubo", desenha o CubeLogo. */
@Composable
fun BrandLogo(modifier: Modifier = Modifier, themed: Boolean = XcStyle.themed) {
    val url = BrandState.logoUrl
    // A null URL, or one containing either marker string, counts as the default logo.
    val custom = !isDefaultLogo(url)
    val cubeStyle = cubeStyle()
    // CubeLogo is used only with a non-null cube style, the default logo and themed on, so a
    // custom server logo always takes precedence.
    if (cubeStyle != null && !custom && themed) {
        CubeLogo(cubeStyle, XcStyle.theme, modifier)
        return
    }
    if (custom) {
        // The bundled drawable serves as both the loading placeholder and the error image, so a
        // failed download still shows a logo.
        val defaultLogo = painterResource(R.drawable.logo_cubo)
        AsyncImage(
            model = url,
            contentDescription = BrandState.name,
            placeholder = defaultLogo,
            error = defaultLogo,
            contentScale = ContentScale.Fit,
            modifier = modifier
        )
    } else {
        // Default logo with no cube style, or with theming off.
        Image(painterResource(R.drawable.logo_cubo), contentDescription = BrandState.name, modifier = modifier)
    }
}

/**
 * Truncates to whole seconds and shows hours only when there is at least one. 3725000 ms gives
 * 3725 s, h=1, m=62%60=2, s=5, so "1:02:05". 65000 ms gives "01:05".
 */
fun formatTime(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = (total / 60) % 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

@Composable
fun Loading(message: String? = null) {
    // Fills the parent and centers a spinner, with the optional message 12 dp below it.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            if (message != null) {
                Spacer(Modifier.height(12.dp))
                Text(message, color = textDim)
            }
        }
    }
}

/** Indicador fino de progresso. */
@Composable
fun ProgressLine(fraction: Float, modifier: Modifier = Modifier) {
    // A 4 dp full-width track. The inner box takes the fraction of that width, so 0.5f fills half,
    // and the value goes to fillMaxWidth unchanged.
    Box(modifier.fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF), RectangleShape)) {
        Box(
            Modifier.fillMaxHeight().fillMaxWidth(fraction)
                .background(MaterialTheme.colorScheme.primary, RectangleShape)
        )
    }
}

@Composable
fun EmptyBox(message: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(message, color = textDim)
    }
}

@Composable
fun ErrorBox(message: String, onRetry: (() -> Unit)? = null) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The message always passes through hideHosts before display, and the retry button
            // appears only when onRetry is given.
            Text(message.hideHosts(), color = Color(0xFFFF8A80), textAlign = TextAlign.Center)
            if (onRetry != null) {
                Spacer(Modifier.height(12.dp))
                PrimaryButton("Tentar novamente", onRetry)
            }
        }
    }
}

/** Selo de favorito (★) no canto superior direito; nada se [favorite] for falso. */
@Composable
fun BoxScope.FavoriteBadge(favorite: Boolean) {
    // Returns before composing anything, so no empty circle is drawn.
    if (!favorite) return
    // Fundo escuro padrão; com superfícies do tema, usa a cor "deep" com a mesma transparência.
    val base = Color(0xCC060A14)
    // The theme's deep color is given the base color's alpha, so the badge keeps the same
    // translucency under every theme.
    val bg = Surf.cur?.let { it.deep.copy(alpha = base.alpha) } ?: base
    Box(
        Modifier
            .align(Alignment.TopEnd)
            .padding(5.dp)
            .size(26.dp)
            .background(bg, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text("\u2605", color = Color(0xFFFFD54F), fontSize = 15.sp)
    }
}

/** Caixa focável (TV): cresce e ganha borda no foco, guarda a chave [focusKey]
  * para restaurar o foco depois e trata o toque longo do OK se houver [onLongPress]. */
@Composable
fun FocusBox(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(10.dp),
    selected: Boolean = false,
    focusScale: Float = 1.04f,
    color: Color = surfaceColor,
    onFocus: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
    focusKey: String? = null,
    content: @Composable (focused: Boolean) -> Unit
) {
    // Set by onFocusChanged on the Surface below; it drives the scale, background color, border
    // and the content lambda's argument.
    var focused by remember { mutableStateOf(false) }
    // The target is focusScale while focused and 1f otherwise, passed to focusScaleOf with the
    // label "scale".
    val scale = focusScaleOf(if (focused) focusScale else 1f, "scale")
    // Keyed on focused, so onFocus runs once each time focus is gained rather than on every
    // recomposition.
    LaunchedEffect(focused) {
        if (focused) onFocus?.invoke()
    }
    // Chave única por instância, preservada entre recriações.
    val key = if (focusKey != null) rememberSaveable { "$focusKey#${UUID.randomUUID()}" } else null
    val restore = if (key != null) remember { FocusRequester() } else null
    // Only keyed boxes get a FocusRequester, and restoration starts only when FocusMemory.pending
    // equals this box's full key.
    if (restore != null && FocusMemory.pending == key) {
        // Restauração pendente para esta caixa: tenta focar até 15 vezes, a cada 60 ms.
        LaunchedEffect(Unit) {
            // The delay comes before each attempt, giving the box time to attach, and requestFocus
            // failures are swallowed by runCatching. The whole loop spans about 900 ms. Pending is
            // cleared only once focus is actually seen, so it stays set if all 15 attempts fail.
            repeat(15) {
                delay(60)
                if (focused) {
                    FocusMemory.pending = null
                    return@LaunchedEffect
                }
                runCatching { restore.requestFocus() }
            }
        }
    }
    // A keyed box records its key in FocusMemory.clicked before running onClick; an unkeyed box
    // passes onClick through unchanged.
    val click: () -> Unit = if (key == null) onClick else {
        {
            FocusMemory.clicked = key
            onClick()
        }
    }
    val primary = MaterialTheme.colorScheme.primary
    Surface(
        onClick = click,
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .then(if (restore != null) Modifier.focusRequester(restore) else Modifier)
            .scale(scale)
            .then(if (onLongPress != null) Modifier.okLongPress(click, onLongPress) else Modifier),
        shape = shape,
        color = if (focused) surfaceFocused else if (selected) primary.copy(alpha = 0.25f) else color,
        border = if (focused) BorderStroke(3.dp, SolidColor(primary)) else null
    ) {
        content(focused)
    }
}

/** Selo de idioma (ex.: "LEG") no canto superior esquerdo; não aparece em canais ao vivo. */
@Composable
fun BoxScope.LangBadge(stream: Stream) {
    // Live channels never show the badge, and names without a tag recognized by LangTag.of show
    // nothing.
    if (stream.kind == Kind.LIVE) return
    val tag = LangTag.of(stream.name) ?: return
    Text(
        tag,
        modifier = Modifier
            .align(Alignment.TopStart)
            .padding(5.dp)
            .background(
                Color(if (tag == "LEG") 0xE61E3A8A else 0xE6065F46),
                RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    focusKey: String? = null
) {
    // Forwards selected, which defaults to true, so the button is tinted even when unfocused. A
    // focusKey lets it take part in focus restoration.
    FocusBox(onClick, modifier, RoundedCornerShape(24.dp), selected, focusKey = focusKey) {
        Text(
            text,
            Modifier.padding(horizontal = 22.dp, vertical = 12.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(bottom = 12.dp),
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold
    )
}

/** Miniatura de filme/série. Sempre desenha o fallback; a imagem por cima se houver. */
@Composable
fun Poster(image: String?, title: String, modifier: Modifier = Modifier) {
    val base = Color(0xFF22222C)
    // Same override as the favorite badge: the theme's bg2 color with the base color's alpha.
    val bg = Surf.cur?.let { it.bg2.copy(alpha = base.alpha) } ?: base
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg),
        contentAlignment = Alignment.Center
    ) {
        // The title is composed first as a fallback; the image above it covers the title once it
        // loads.
        Text(
            text = title,
            color = textDim,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(6.dp)
        )
        if (!image.isNullOrBlank()) {
            AsyncImage(
                model = image, contentDescription = title,
                contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/** Miniatura larga com várias URLs candidatas: tenta a primeira e, se der erro,
  * passa para a próxima. */
@Composable
fun WideThumb(urls: List<String?>, title: String, modifier: Modifier = Modifier) {
    // Drops null or blank entries and duplicates, recomputing only when the list changes. For
    // example, [null, "a", "", "a", "b"] becomes ["a", "b"].
    val options = remember(urls) { urls.filter { !it.isNullOrBlank() }.distinct() }
    // Resets to 0 whenever the options change. With an empty list, current is null and only the
    // title shows.
    var index by remember(options) { mutableStateOf(0) }
    val current = options.getOrNull(index)
    // Each load error moves to the next option. At the last option the index stays put, so its
    // errors change nothing.
    WideThumbOne(current, title, modifier, onError = {
        if (index < options.lastIndex) index++
    })
}

@Composable
fun WideThumb(url: String?, title: String, modifier: Modifier = Modifier) =
    WideThumb(listOf(url), title, modifier)

@Composable
private fun WideThumbOne(url: String?, title: String, modifier: Modifier, onError: () -> Unit) {
    val base = Color(0xFF22222C)
    val bg = Surf.cur?.let { it.bg2.copy(alpha = base.alpha) } ?: base
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            color = textDim,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(6.dp),
        )
        if (!url.isNullOrBlank()) {
            // Proporção real da imagem (largura/altura), medida quando carrega.
            var aspect by remember(url) { mutableStateOf(0f) }
            var alignment: Alignment = Alignment.Center
            var scale = ContentScale.Crop
            // A 1000x1500 image has aspect 0.667 and takes the fit layout over a faded backdrop. A
            // 1920x1080 image has aspect 1.78 and is cropped, and the unmeasured 0 also falls
            // outside the range.
            if (aspect in 0.01f..1.45f) {
                // Imagem estreita: a mesma imagem esmaecida cobre o quadro e a original fica inteira (Fit) por cima.
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    alpha = 0.3f,
                    modifier = Modifier.fillMaxSize()
                )
                // Fit keeps the whole narrow image visible on top of the 30% alpha crop behind it.
                scale = ContentScale.Fit
            } else {
                // Corte alinhado um pouco acima do centro.
                alignment = BiasAlignment(0f, -0.6f)
            }
            AsyncImage(
                model = url,
                contentDescription = title,
                alignment = alignment,
                contentScale = scale,
                onSuccess = {
                    val s = it.painter.intrinsicSize
                    if (s.width > 0f && s.height > 0f) aspect = s.width / s.height
                },
                onError = {
                    onError()
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * True for null, so a missing logo URL is treated like the default one.
 */
fun isDefaultLogo(url: String?): Boolean =
    url == null || url.contains("playbox-simbolo") || url.contains("cubo-simbolo")

/** OK/Enter segurado chama [onLongPress]; toque curto chama [onClick]. */
fun Modifier.okLongPress(onClick: () -> Unit, onLongPress: () -> Unit): Modifier = composed {
    // rememberUpdatedState lets the long-lived key handler call the latest lambdas without
    // rebuilding the modifier.
    val currentClick by rememberUpdatedState(onClick)
    val currentLongPress by rememberUpdatedState(onLongPress)
    // gate[0] marks that a KeyDown began the hold, and gate[1] marks that the long press already
    // fired during it.
    val gate = remember { BooleanArray(2) }  // [held, usado]
    // Handled in the preview pass, and OK KeyDowns are consumed so the Surface's own click does
    // not also fire.
    onPreviewKeyEvent { event ->
        if (!isOkKey(event.key)) return@onPreviewKeyEvent false
        when (event.type) {
            KeyEventType.KeyDown -> {
                // The first KeyDown starts a hold. Later KeyDowns with repeatCount > 0 come while
                // the key stays pressed, and they fire the long press once per hold.
                if (!gate[0]) {
                    gate[0] = true
                    gate[1] = false
                } else if (!gate[1] && event.nativeKeyEvent.repeatCount > 0) {
                    gate[1] = true
                    currentLongPress()
                }
                // Every OK KeyDown is consumed, including repeats after the long press fired.
                true
            }
            KeyEventType.KeyUp -> {
                val held = gate[0]
                val used = gate[1]
                gate[0] = false
                gate[1] = false
                // A release after an unused hold is a short press, so the click fires; a release
                // after a long press only resets the gate.
                if (held && !used) currentClick()
                // Returns held, so a KeyUp whose KeyDown was not seen here is passed on.
                held
            }
            else -> false
        }
    }
}

/**
 * D-pad center, Enter and numpad Enter all count as OK.
 */
private fun isOkKey(key: Key): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter

/** Chave de foco de uma categoria. */
fun categoryFocusKey(categoryId: String) = "c:$categoryId"

/** Chave de foco de um stream. */
fun streamFocusKey(stream: Stream) = "s:${stream.kind}:${stream.key}"

fun toggleFavoriteWithToast(context: Context, stream: Stream) {
    // A true result means the stream was added; false means it was removed.
    val added = Storage.toggleFavorite(stream)
    SafeToast.show(context, if (added) "\u2605 Adicionado aos favoritos" else "Removido dos favoritos")
}

/** Pede o foco ao [requester]; se não o obtiver, tenta de novo (até 5 vezes, com 80 ms de espera). */
suspend fun focusSoon(requester: FocusRequester) {
    // Returns on the first successful attempt. After five failures it gives up silently, having
    // waited up to 400 ms in total.
    repeat(5) {
        if (runCatching { requester.requestFocus(FocusDirection.Enter) }.getOrDefault(false)) return
        delay(80)
    }
}

/** Foca o [requester], salvo se houver restauração de foco pendente: nesse caso espera
  * 2,5 s; se a pendência sumiu, não foca; senão a limpa e foca. */
suspend fun focusUnlessRestoring(requester: FocusRequester) {
    // A pending restore takes precedence. The value is checked once after the full 2.5 s: if it
    // was cleared meanwhile, this returns without taking focus.
    if (FocusMemory.pending != null) {
        delay(2500)
        if (FocusMemory.pending == null) return
        // If still pending after the wait, the restore is abandoned by clearing it, and the
        // requester gets focus instead.
        FocusMemory.pending = null
    }
    focusSoon(requester)
}

/** The Kotlin form of [ImmersiveKt.phoneCutout], whose body stands in Java in its compiled shape. */
@Composable
fun Modifier.phoneCutout(): Modifier = ImmersiveKt.phoneCutout(this, currentComposer, 0)
