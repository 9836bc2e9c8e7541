package com.bravitro.iptv.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Referência a PlayerActivity::bumpListTimer. */
final class PlayerActivityOnCreate11111121 extends FunctionReferenceImpl implements Function0 {
    public PlayerActivityOnCreate11111121(Object obj) {
        // The name and signature must match bumpListTimer, taking no arguments and returning
        // nothing.
        super(0, obj, PlayerActivity.class, "bumpListTimer", "bumpListTimer()V", 0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        // The call is made for its effect; the caller always gets Unit.
        invoke2();
        return Unit.INSTANCE;
    }

    public final void invoke2() {
        ((PlayerActivity) this.receiver).bumpListTimer();
    }
}
