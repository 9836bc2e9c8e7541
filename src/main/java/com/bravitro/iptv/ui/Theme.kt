package com.bravitro.iptv.ui

import androidx.compose.animation.core.AnimationSpec
import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import com.bravitro.iptv.ui.UiScale.INSTANCE as UiScale
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

// Derived from the [Surf.cur] skin surfaces; read them from a `@Composable` function to track changes.
private val bgS = derivedStateOf { navy(Color(0xFF0B1020)) { it.bg } }
private val surfS = derivedStateOf { navy(Color(0xFF141B2D)) { it.bg2 } }
private val surfFocusS = derivedStateOf { navy(Color(0xFF22304A)) { it.bg3 } }
private val dimS = derivedStateOf { navy(Color(0xFF9A9AA8)) { it.muted } }

val background: Color get() = bgS.value
val surfaceColor: Color get() = surfS.value
val surfaceFocused: Color get() = surfFocusS.value
val textDim: Color get() = dimS.value

// The names the screens read the same colours under.
val Background: Color @JvmName("getBackgroundAlias") get() = background
val SurfaceColor: Color @JvmName("getSurfaceColorAlias") get() = surfaceColor
val TextDim: Color @JvmName("getTextDimAlias") get() = textDim
val TvDim: Color get() = textDim
val AccentGold = Color(0xFFF5B301)

/** Color picked from the active skin with the alpha of [fallback]; [fallback] when no skin is active. */
fun navy(fallback: Color, pick: (Surfaces) -> Color): Color {
    val cur = Surf.cur ?: return fallback
    // The skin color's own alpha is replaced by the alpha of the fallback.
    return pick(cur).copy(alpha = fallback.alpha)
}

/**
 * Stable dark scheme; the brand supplies only the accent/primary color.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val primary = appPrimary()
    val scheme = darkColorScheme(
        primary = primary,
        onPrimary = Color.White,
        background = background,
        onBackground = Color.White,
        surface = surfaceColor,
        onSurface = Color.White,
        surfaceVariant = surfaceFocused,
        surfaceTint = primary
    )

    // Screens lower than 720dp: scale dp and sp to a 720dp reference height so the
    // UI is not tiny on TVs reporting a small screen.
    var density = LocalDensity.current
    val screenH = LocalConfiguration.current.screenHeightDp
    if (screenH in 1..599) {
        // Heights 1..599 only; 0 is skipped. At 540dp the density becomes 0.75 of itself, and
        // fontScale is reset to 1.
        density = Density(density = density.density * screenH / 720f, fontScale = 1f)
    }
    // UI size setting ([UiScale.percent]): scaling the density scales both dp
    // (dimensions) and sp (text).
    val s = UiScale.percent / 100f
    if (s != 1f) {
        // fontScale is kept, so sp grows with the density too; 110 percent gives 1.1 times the
        // density.
        density = Density(density = density.density * s, fontScale = density.fontScale)
    }

    MaterialTheme(colorScheme = scheme) {
        CompositionLocalProvider(
            LocalContentColor provides Color.White,
            LocalDensity provides density,
            // Reveals only the minimum distance (does not center the item).
            LocalBringIntoViewSpec provides StableBringIntoView,
            content = content
        )
    }
}

/** Accent/primary: the XC style's internal color if set, otherwise the active brand's. */
fun appPrimary(): Color {
    val internal = XcStyle.internalColor
    // A non-null internal color always wins over the brand color.
    return if (internal != null) internal else BrandState.primary
}

/** ARGB int of a [Color] for Android APIs. */
fun Color.argbInt(): Int = android.graphics.Color.argb(
    (alpha * 255f).toInt(), (red * 255f).toInt(),
    (green * 255f).toInt(), (blue * 255f).toInt()
)

/** Name gradient: the brand's when no skin is active, otherwise the XC style theme's. */
fun brandGrad(): List<Color> =
    if (Surf.cur == null) BRAND_NAME_GRADIENT else XcStyle.theme.nameGrad

// Bring-into-view that keeps a margin around the item and scrolls only the minimum distance.
@OptIn(ExperimentalFoundationApi::class)
val StableBringIntoView: BringIntoViewSpec = object : BringIntoViewSpec {
    // Clearance kept around the item when revealing it.
    private val margin = 24f
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val visStart = offset - margin
        val visEnd = offset + size + margin
        return when {
            // Zero when the item plus its margins already fits, so focus moves inside the viewport
            // never scroll.
            visStart >= 0f && visEnd <= containerSize -> 0f
            // An item wider than the container even without margins is aligned to its start edge
            // with no margin, so its leading part stays visible.
            size + 2 * margin > containerSize -> offset
            // A negative result scrolls back: offset 10 with margin 24 gives -14, leaving the item
            // 24 from the start edge.
            visStart < 0f -> visStart
            else -> visEnd - containerSize
        }
    }

    @Suppress("DEPRECATION")
    override val scrollAnimationSpec: AnimationSpec<Float>
        get() = super.scrollAnimationSpec
}
