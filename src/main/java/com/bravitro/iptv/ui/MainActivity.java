package com.bravitro.iptv.ui;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.annotation.Nullable;

import com.bravitro.iptv.data.Profiles;
import com.bravitro.iptv.data.Updater;
import com.bravitro.iptv.player.LivePlayer;


public final class MainActivity extends ComponentActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static navigation state survives recreation of the Activity, for example on rotation, so
        // a null stack means a cold start rather than a restored one.
        BrandState.INSTANCE.init(this);
        // Sem navegação guardada: abre na escolha de perfil quando há vários.
        if (NavMemory.INSTANCE.getStack() == null) {
            // Turns the picker on only when there are several profiles; otherwise it is turned
            // off.
            Profiles.INSTANCE.setPicking(Profiles.INSTANCE.getMultiple());
        }
        Updater.INSTANCE.cleanup(this);
        ImmersiveKt.hideSystemBars(this);
        ComponentActivityKt.setContent(this, null, MainActivityKt.getAppContent());
    }

    @Override
    public void onDestroy() {
        // Só ao encerrar de verdade: derruba a mídia ao vivo junto com a Activity
        // e zera a memória de navegação.
        if (isFinishing()) {
            LivePlayer.INSTANCE.release();
            NavMemory.INSTANCE.setStack(null);
            NavMemory.INSTANCE.setHome(null);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ImmersiveKt.hideSystemBars(this);
        }
    }
}
