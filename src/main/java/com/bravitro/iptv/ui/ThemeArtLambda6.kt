/*
 * Serves as one of two single-argument callbacks chosen by classId. One is a graphics-layer block
 * that passes the flag and a float state to ThemeArt$lambda$3, and the other is a lifecycle
 * start/stop effect that toggles a back handler.
 */
package com.bravitro.iptv.ui

import androidx.activity.compose.ComposeBackHandler
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope

private class ThemeArtLambda6(
    private val target: Any,
    private val enabled: Boolean,
    private val classId: Byte,
) : Function1<Any?, Any?> {
    /**
     * Each secondary constructor fixes classId: 1 for the handler form and 0 for the float-state
     * form.
     */
    constructor(handler: ComposeBackHandler, enabled: Boolean) : this(handler, enabled, 1)

    constructor(enabled: Boolean, state: MutableFloatState) : this(state, enabled, 0)

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0.toByte() ->
                `ThemeArt$lambda$3`(
                    enabled,
                    target as MutableFloatState,
                    p1 as GraphicsLayerScope,
                )
            else -> {
                val handler = target as ComposeBackHandler
                val scope = p1 as LifecycleStartStopEffectScope
                // Back handling follows the flag while the lifecycle is started. onStopOrDispose
                // switches it off on stop or disposal, so a stopped screen does not keep handling
                // back.
                handler.setBackEnabled(enabled)
                scope.onStopOrDispose { handler.setBackEnabled(false) }
            }
        }
    }
}
