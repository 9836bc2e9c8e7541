package com.bravitro.iptv.ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsPaddingKt;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bravitro.iptv.DeviceInfo;

/**
 * Modo imersivo (barras do sistema escondidas) e margem do recorte da tela.
 */
public final class ImmersiveKt {

    /**
     * Hides status and navigation bars and lets content draw under the display cutout. Called from
     * onCreate and again on every focus regain, because bars shown by a swipe or a dialog would
     * otherwise stay visible.
     */
    public static final void hideSystemBars(@NonNull Activity activity) {
        // Permite que o conteúdo dessa window "entre" no notch (API 28+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode field exists only from API 28, so it is set inside the version
            // check.
            final Window w = activity.getWindow();
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            w.setAttributes(lp);
        }
        // Permite que o layout fique "por baixo" das barras do sistema
        // Isso não força que seja invisível, o comportamento das barras será fornecido pelo WindowInsets
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        // Configura (esconde) as barras
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(
            activity.getWindow(),
            activity.getWindow().getDecorView()
        );
        // Esconde as barras
        controller.hide(WindowInsetsCompat.Type.systemBars());
        // Define o comportamento das barras quando interagidas: devem sumir novamente
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * On phones, pads the content clear of the display cutout; on TV the modifier is returned
     * unchanged.
     */
    @NonNull
    public static final Modifier phoneCutout(@NonNull Modifier modifier, Composer composer, int changed) {
        Modifier phone;
        // Em TV ignora o recorte de tela do device
        if (DeviceInfo.INSTANCE.isTv()) {
            // Each branch opens its own group with a distinct key so Compose keeps their state
            // apart; the single endReplaceGroup below closes whichever one was opened.
            composer.startReplaceGroup(-405477722);
            phone = modifier;
        } else {
            composer.startReplaceGroup(-405477359);
            WindowInsets cutout = WindowInsets_androidKt.getDisplayCutout(WindowInsets.Companion, composer, 0);
            phone = WindowInsetsPaddingKt.windowInsetsPadding(modifier, cutout);
        }
        composer.endReplaceGroup();
        return phone;
    }
}
