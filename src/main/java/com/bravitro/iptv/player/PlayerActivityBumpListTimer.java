/*
 * Wraps PlayerActivity.bumpListTimer as a no-argument Kotlin function: invoke calls it on the
 * bound activity and returns Unit, so it fits wherever a Function0 is expected.
 */
package com.bravitro.iptv.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Referência a PlayerActivity::bumpListTimer. */
final class PlayerActivityBumpListTimer extends FunctionReferenceImpl implements Function0 {
    public PlayerActivityBumpListTimer(Object obj) {
        super(0, obj, PlayerActivity.class, "bumpListTimer", "bumpListTimer()V", 0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        ((PlayerActivity) this.receiver).bumpListTimer();
        return Unit.INSTANCE;
    }
}
