/*
 * Process-wide navigation state that outlives one Activity: the route stack, the home screen state
 * and a map of strings keyed by integers. Every field is static, so all callers share the same
 * values.
 */
package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.HashMap;

public final class NavMemory {

    @NonNull
    public static final NavMemory INSTANCE = new NavMemory();
    @Nullable
    private static SnapshotStateList stack;
    @Nullable
    private static HomeUiState home;
    @NonNull
    private static final HashMap<Integer, String> clickedAt = new HashMap<>();

    private NavMemory() {
    }

    @Nullable
    public final SnapshotStateList<Route> getStack() {
        return NavMemory.stack;
    }

    public final void setStack(@Nullable SnapshotStateList<Route> value) {
        NavMemory.stack = value;
    }

    @Nullable
    public final HomeUiState getHome() {
        return NavMemory.home;
    }

    public final void setHome(@Nullable HomeUiState value) {
        NavMemory.home = value;
    }

    /**
     * Returns the live map itself, so callers change the shared state directly.
     */
    @NonNull
    public final HashMap<Integer, String> getClickedAt() {
        return NavMemory.clickedAt;
    }
}
