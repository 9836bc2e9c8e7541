/*
 * Lets PlayerActivity code be passed as a no-argument function. classId is fixed at construction
 * and selects which of three static PlayerActivity methods invoke calls; that method's result is
 * returned.
 */
package com.bravitro.iptv.player;

import kotlin.jvm.functions.Function0;

public final class PlayerActivityExternalSyntheticLambda2 implements Function0 {
    public final PlayerActivity activity;
    public final byte classId;

    public PlayerActivityExternalSyntheticLambda2(PlayerActivity playerActivity, byte classId) {
        this.activity = playerActivity;
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        final byte classId = this.classId;
        switch (classId) {
            case 0:
                return PlayerActivity.lambdaKQvJYt45sCBxgnJot_nGpe3VLAU(activity);
            case 1:
                return PlayerActivity.lambdaTxinjYcax2_RCWWe8OLJ1nPm7M0(activity);
            // Any classId other than 0 or 1 ends up here.
            default:
                return PlayerActivity.lambdaKS0AvaFxy_uXfsfA0WHbklY8NR4(activity);
        }
    }
}
