/*
 * Maps theme keys to palettes of six surface colors and exposes the palette for the active theme
 * as Compose state. getCur reads curState, which derivedStateOf re-evaluates only when snapshot
 * state read inside currentSurfaces changes. The result is null when XcStyle has no internal
 * color, or when the theme key is not in TABLE.
 */
package com.bravitro.iptv.ui;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.ColorKt;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class Surf {
    /**
     * Must stay declared above TABLE: static initializers run in textual order, and TABLE calls
     * createSurfaces through this instance.
     */
    public static final Surf INSTANCE = new Surf();
    // Surface palettes keyed by theme key.
    private static final Map<String, Surfaces> TABLE = MapsKt.mapOf(new Pair("escuro", INSTANCE.createSurfaces(0xFF0D0D0DL, 0xFF111111L, 0xFF1B1B1BL, 0xFF272727L, 0xFF373737L, 0xFF9CA3AFL)), new Pair("roxo", INSTANCE.createSurfaces(0xFF100C14L, 0xFF140F18L, 0xFF211828L, 0xFF30233DL, 0xFF442F58L, 0xFF9F8DC3L)), new Pair("verde", INSTANCE.createSurfaces(0xFF080E0CL, 0xFF0C1310L, 0xFF121F1AL, 0xFF182C25L, 0xFF1F4034L, 0xFF7FB0A9L)), new Pair("vermelho", INSTANCE.createSurfaces(0xFF130B0BL, 0xFF190F0FL, 0xFF291818L, 0xFF3B2020L, 0xFF582C2CL, 0xFFB38891L)), new Pair("laranja", INSTANCE.createSurfaces(0xFF110D09L, 0xFF16110CL, 0xFF231A13L, 0xFF33251AL, 0xFF4A3422L, 0xFFB79E8FL)), new Pair("rosa", INSTANCE.createSurfaces(0xFF110C0FL, 0xFF160F13L, 0xFF24191FL, 0xFF35232DL, 0xFF4D303FL, 0xFFB595B1L)), new Pair("dourado", INSTANCE.createSurfaces(0xFF0F0D07L, 0xFF131109L, 0xFF201C0EL, 0xFF2D2812L, 0xFF413917L, 0xFFB6AE84L)));
    private static final State<Surfaces> curState = SnapshotStateKt.derivedStateOf(new Function0<Surfaces>() {
        @Override
        public final Surfaces invoke() {
            return currentSurfaces();
        }
    });

    private Surf() {
    }

    /**
     * Each long goes through Color(Long) and is passed in the same order to surfaces, so the
     * argument order must match that function's parameters.
     */
    private final Surfaces createSurfaces(long color1, long color2, long color3, long color4, long color5, long color6) {
        return SurfacesKt.surfaces(ColorKt.Color(color1), ColorKt.Color(color2), ColorKt.Color(color3), ColorKt.Color(color4), ColorKt.Color(color5), ColorKt.Color(color6));
    }

    public final Surfaces getCur() {
        return curState.getValue();
    }

    // Palette for the current theme, or null when no internal color is set.
    private static final Surfaces currentSurfaces() {
        if (XcStyle.INSTANCE.getInternalColor() == null) {
            return null;
        }
        // Map.get returns null for a theme key with no entry, so callers of getCur must handle
        // null here too.
        return TABLE.get(XcStyle.INSTANCE.getTheme().getKey());
    }
}
