package com.bravitro.iptv.ui;

import android.view.WindowManager;

public abstract class ImmersiveKt$$ExternalSyntheticApiModelOutline0 {
    /**
     * Writes the platform's short-edges cutout mode, the same value hideSystemBars sets.
     * Callers must be on API 28 or later.
     */
    public static void allowCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
