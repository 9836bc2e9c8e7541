package com.bravitro.iptv.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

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
