package com.bravitro.iptv.player;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

/**
 * One Function3 serves three composable bodies, and id picks which one runs. Any id other than 0
 * or 1 falls through to the menu icon.
 */
public final class LiveOverlayLambdas implements Function3 {
    public final byte id;

    public LiveOverlayLambdas(byte id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // obj3 carries the composer's int flags and must be an Integer, or the unboxing cast
        // throws ClassCastException.
        switch (this.id) {
            case 0:
                AnimatedVisibilityScope animatedVisibilityScope = (AnimatedVisibilityScope) obj;
                Composer composer = (Composer) obj2;
                int intValue = ((Integer) obj3).intValue();
                return ComposableSingletons$LiveOverlayKt.clockAndSpeedContent(animatedVisibilityScope, composer, intValue);
            case 1:
                RowScope rowScope = (RowScope) obj;
                Composer composer2 = (Composer) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                return ComposableSingletons$LiveOverlayKt.trailingHintContent(rowScope, composer2, intValue2);
            default:
                RowScope rowScope2 = (RowScope) obj;
                Composer composer3 = (Composer) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                return ComposableSingletons$LiveOverlayKt.menuIconContent(rowScope2, composer3, intValue3);
        }
    }
}
