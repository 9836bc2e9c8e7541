package com.bravitro.iptv.player;

import android.view.View;

public final class PlayerActivityExternalSyntheticLambda17 implements View.OnFocusChangeListener {
    /**
     * Holds no state, so one instance can serve any number of views.
     */
    public PlayerActivityExternalSyntheticLambda17() {
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        // Forwards every focus change, gained or lost, without filtering.
        PlayerActivity.lambdaeGxGYFuhPH6rY506Tcnrc2JYA3E(view, z);
    }
}
