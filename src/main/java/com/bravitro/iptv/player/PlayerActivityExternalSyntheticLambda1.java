/*
 * Focus listener for a TextView that carries a float and an int. On each focus change it passes
 * them, with the view and the focus flag, to one of two static PlayerActivity methods.
 */
package com.bravitro.iptv.player;

import android.view.View;
import android.widget.TextView;

public final class PlayerActivityExternalSyntheticLambda1 implements View.OnFocusChangeListener {
    // Escolhe qual dos dois listeners de foco do PlayerActivity é chamado (definido pelo construtor).
    public final byte classId;
    public final TextView textView;
    public final float floatValue;
    public final int intValue;

    /**
     * Parameter order alone picks the target: this (TextView, float, int) form sets classId 1,
     * which uses the default branch, and the (TextView, int, float) form sets 0. Both branches
     * receive the values in the same order.
     */
    public PlayerActivityExternalSyntheticLambda1(TextView textView, float floatValue, int intValue) {
        this.classId = 1;
        this.textView = textView;
        this.floatValue = floatValue;
        this.intValue = intValue;
    }

    public PlayerActivityExternalSyntheticLambda1(TextView textView, int intValue, float floatValue) {
        this.classId = 0;
        this.textView = textView;
        this.intValue = intValue;
        this.floatValue = floatValue;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.classId) {
            case 0:
                PlayerActivity.lambdaxiQH756FchdRNXiwKTh5DUmsn4A(this.textView, this.floatValue, this.intValue, view, z);
                return;
            default:
                PlayerActivity.lambdawgIGEovgkhRozD308OO2Z3PeAFg(this.textView, this.floatValue, this.intValue, view, z);
                return;
        }
    }
}
