package com.bravitro.iptv.ui;

import android.view.WindowManager;

public abstract /* synthetic */ class ImmersiveKt$$ExternalSyntheticApiModelOutline0 {
    /**
     * Writes 1, the platform's short-edges cutout mode, the same value hideSystemBars sets.
     * Callers must be on API 28 or later.
     */
    public static /* synthetic */ void allowCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
}
