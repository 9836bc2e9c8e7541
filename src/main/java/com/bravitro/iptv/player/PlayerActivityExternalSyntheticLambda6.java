/*
 * Two-argument function for Compose. invoke casts its arguments to a Composer and an Integer,
 * unboxes the int, and calls one of two static PlayerActivity methods chosen by classId.
 */
package com.bravitro.iptv.player;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PlayerActivityExternalSyntheticLambda6 implements Function2 {
    public final PlayerActivity activity;
    public final byte classId;

    public PlayerActivityExternalSyntheticLambda6(PlayerActivity playerActivity, byte classId) {
        this.activity = playerActivity;
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        final byte classId = this.classId;
        switch (classId) {
            case 0:
                // These casts throw if the caller passes anything other than a Composer and a
                // non-null Integer.
                return PlayerActivity.lambdazaaSSf8W0mHyObqZ83wdEKKMhG8(activity, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return PlayerActivity.lambdaFOzKqkdbCA8NBsD_8uEIlzQSshk(activity, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
