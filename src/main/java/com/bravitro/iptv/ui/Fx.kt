package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Chave + cadências das animações de entrada (abas e assuntos entram um atrás
 * do outro). As propriedades de debug `debug.cubo.fx` (<0|1>), `debug.cubo.abas`
 * e `debug.cubo.assuntos` sobrepõem a preferência gravada e os atrasos.
 */
object Fx {
    var animate = true
        private set
    var tabDelay = 280L
        private set
    var sectionDelay = 220L
        private set

    fun init(context: Context) {
        // Only "1" and "0" force the setting; any other value or no value falls back to the saved
        // preference.
        animate = when (debugProp("debug.cubo.fx")) {
            "1" -> true
            "0" -> false
            else -> XcStyle.animate(context)
        }
        // Non-numeric values leave the default delay in place.
        debugProp("debug.cubo.abas")?.toLongOrNull()?.let { tabDelay = it }
        debugProp("debug.cubo.assuntos")?.toLongOrNull()?.let { sectionDelay = it }
    }
}

/**
 * Cross-fades between content states when animations are enabled;
 * otherwise renders the content for the current state directly in a Box.
 */
@Composable
fun <T> Swap(
    targetState: T,
    modifier: Modifier = Modifier,
    label: String,
    content: @Composable (T) -> Unit,
) {
    // Crossfade briefly keeps the previous state's content composed while fading, whereas the Box
    // shows only the current state.
    if (Fx.animate) Crossfade(targetState, modifier, label = label) { content(it) }
    else Box(modifier) { content(targetState) }
}

/**
 * Animated focus scale when animations are enabled; the target value as is otherwise.
 */
@Composable
fun focusScaleOf(target: Float, label: String): Float {
    // Returning before animateFloatAsState keeps no animation state, so the scale jumps straight
    // to the target.
    if (!Fx.animate) return target
    return animateFloatAsState(targetValue = target, label = label).value
}
