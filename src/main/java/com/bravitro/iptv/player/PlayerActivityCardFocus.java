/*
 * Focus listener that passes every focus change, with the view and its new focus state, to
 * PlayerActivity.scaleOnFocus.
 */
package com.bravitro.iptv.player;

import android.view.View;

public final class PlayerActivityCardFocus implements View.OnFocusChangeListener {
    public PlayerActivityCardFocus() {
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        PlayerActivity.scaleOnFocus(view, hasFocus);
    }
}
