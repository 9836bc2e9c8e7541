/*
 * Implements Function3 for ComposableSingletons$LiveOverlayKt: the byte id fixed at construction
 * picks which static content function each invoke calls. Scope, composer and flags pass through as
 * given.
 */
package com.bravitro.iptv.player;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class LiveOverlayLambdas implements Function3 {
    /**
     * Only 0 and 1 have their own cases; any other value uses the default branch.
     */
    public final byte id;

    public LiveOverlayLambdas(byte id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object flags) {
        // flags carries the composer's int flags and must be an Integer, or the unboxing cast
        // throws ClassCastException.
        switch (this.id) {
            case 0:
                return ComposableSingletons$LiveOverlayKt.clockAndSpeedContent((AnimatedVisibilityScope) scope, (Composer) composer, ((Integer) flags).intValue());
            case 1:
                return ComposableSingletons$LiveOverlayKt.trailingHintContent((RowScope) scope, (Composer) composer, ((Integer) flags).intValue());
            // Every id other than 0 or 1 lands here, so id 2 and, say, 7 both draw the menu icon.
            // The scope must be a RowScope, or the cast throws.
            default:
                return ComposableSingletons$LiveOverlayKt.menuIconContent((RowScope) scope, (Composer) composer, ((Integer) flags).intValue());
        }
    }
}
