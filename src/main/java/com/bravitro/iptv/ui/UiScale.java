package com.bravitro.iptv.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import com.bravitro.iptv.data.Storage;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UiScale {
    public static final int $stable = 0;
    public static final UiScale INSTANCE = new UiScale();
    private static final List<Integer> OPTIONS = CollectionsKt.listOf(new Integer[]{85, 90, 100, 110, 120});
    private static final MutableIntState percentState;

    static {
        int uiScale = Storage.INSTANCE.getUiScale();
        // A stored value outside OPTIONS, such as 95, falls back to 100.
        percentState = SnapshotIntStateKt.mutableIntStateOf(OPTIONS.contains(Integer.valueOf(uiScale)) ? uiScale : 100);
    }

    private UiScale() {
    }

    private final void setPercent(int i) {
        percentState.setIntValue(i);
    }

    public final List<Integer> getOPTIONS() {
        return OPTIONS;
    }

    public final int getPercent() {
        return percentState.getIntValue();
    }

    public final void set(int i) {
        if (!OPTIONS.contains(Integer.valueOf(i))) {
            i = 100;
        }
        setPercent(i);
        // This saves the value actually applied, so an invalid input stores 100.
        Storage.INSTANCE.setUiScale(getPercent());
    }
}
