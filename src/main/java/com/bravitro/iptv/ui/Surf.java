package com.bravitro.iptv.ui;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.ColorKt;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class Surf {
    public static final int $stable = 0;
    public static final Surf INSTANCE = new Surf();
    // Surface palettes keyed by theme key.
    private static final Map<String, Surfaces> TABLE = MapsKt.mapOf(new Pair("escuro", INSTANCE.createSurfaces(4279045389L, 4279308561L, 4279966491L, 4280756007L, 4281808695L, 4288455599L)), new Pair("roxo", INSTANCE.createSurfaces(4279241748L, 4279504664L, 4280358952L, 4281344829L, 4282658648L, 4288646595L)), new Pair("verde", INSTANCE.createSurfaces(4278717964L, 4278981392L, 4279377690L, 4279774245L, 4280238132L, 4286558377L)), new Pair("vermelho", INSTANCE.createSurfaces(4279438091L, 4279832335L, 4280883224L, 4282064928L, 4283968556L, 4289955985L)), new Pair("laranja", INSTANCE.createSurfaces(4279307529L, 4279636236L, 4280490515L, 4281541914L, 4283053090L, 4290223759L)), new Pair("rosa", INSTANCE.createSurfaces(4279307279L, 4279635731L, 4280555807L, 4281672493L, 4283248703L, 4290090417L)), new Pair("dourado", INSTANCE.createSurfaces(4279176455L, 4279439625L, 4280294414L, 4281149458L, 4282464535L, 4290162308L)));
    /**
     * The derived state recomputes only when snapshot state read during currentSurfaces changes,
     * so getCur returns a cached palette between changes.
     */
    private static final State curState = SnapshotStateKt.derivedStateOf(new Function0<Surfaces>() {
        @Override
        public final Surfaces invoke() {
            return currentSurfaces();
        }
    });

    private Surf() {
    }

    /**
     * The six values pass to ColorKt.Color in the order given, so the order must match the
     * Surfaces constructor.
     */
    private final Surfaces createSurfaces(long color1, long color2, long color3, long color4, long color5, long color6) {
        return SurfacesKt.surfaces(ColorKt.Color(color1), ColorKt.Color(color2), ColorKt.Color(color3), ColorKt.Color(color4), ColorKt.Color(color5), ColorKt.Color(color6));
    }

    public final Surfaces getCur() {
        return (Surfaces) curState.getValue();
    }

    // Palette for the current theme, or null when no internal color is set.
    private static final Surfaces currentSurfaces() {
        XcStyle xcStyle = XcStyle.INSTANCE;
        if (xcStyle.getInternalColor_QN2ZGVo() == null) {
            return null;
        }
        // A theme key missing from TABLE also yields null.
        return (Surfaces) TABLE.get(xcStyle.getTheme().getKey());
    }
}
