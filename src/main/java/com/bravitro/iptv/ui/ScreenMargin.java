/*
 * Keeps the screen margin level in Compose snapshot state, seeded from Storage when the class
 * loads and written back on each set. Composables that read getHorizontal or getVertical recompose
 * when the level changes.
 */
package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import com.bravitro.iptv.data.Storage;

import kotlin.ranges.RangesKt;

/**
 * Margem extra das telas, nível 0..5 salvo no aparelho: cada nível soma 12 na horizontal
 * e 9 na vertical.
 */
public final class ScreenMargin {

    @NonNull
    public static final ScreenMargin INSTANCE = new ScreenMargin();
    @NonNull
    private static final MutableIntState level;

    private ScreenMargin() {
    }

    static {
        level = SnapshotIntStateKt.mutableIntStateOf(Storage.INSTANCE.getScreenMargin());
    }

    private final void setLevel(int value) {
        level.setIntValue(value);
    }

    public final int getLevel() {
        return level.getIntValue();
    }

    public final float getHorizontal() {
        return (float) (12 * getLevel());
    }

    public final float getVertical() {
        return (float) (9 * getLevel());
    }

    public final void set(int value) {
        // Clamps before saving: set(8) stores 5, giving 60 horizontal and 45 vertical, and set(-2)
        // stores 0.
        setLevel(RangesKt.coerceIn(value, 0, 5));
        Storage.INSTANCE.setScreenMargin(getLevel());
    }
}
