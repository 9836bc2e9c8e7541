/*
 * Holds the UI scale percentage as Compose int state, kept to one of the five values in OPTIONS.
 * It is loaded from Storage when the class initializes, and each call to set writes it back.
 */
package com.bravitro.iptv.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import com.bravitro.iptv.data.Storage;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UiScale {
    public static final UiScale INSTANCE = new UiScale();
    private static final List<Integer> OPTIONS = CollectionsKt.listOf(85, 90, 100, 110, 120);
    private static final MutableIntState percentState;

    static {
        int uiScale = Storage.INSTANCE.getUiScale();
        // A stored value outside OPTIONS, such as 95, starts the state at 100.
        percentState = SnapshotIntStateKt.mutableIntStateOf(OPTIONS.contains(uiScale) ? uiScale : 100);
    }

    private UiScale() {
    }

    private final void setPercent(int percent) {
        percentState.setIntValue(percent);
    }

    public final List<Integer> getOptions() {
        return OPTIONS;
    }

    public final int getPercent() {
        return percentState.getIntValue();
    }

    public final void set(int percent) {
        if (!OPTIONS.contains(percent)) {
            percent = 100;
        }
        setPercent(percent);
        // Saves the value after the fallback to 100, so storage only ever receives a listed
        // option.
        Storage.INSTANCE.setUiScale(getPercent());
    }
}
