/*
 * Collects ActivationState values for PlayerActivity and finishes the activity on any non-null
 * emission. Null values are ignored, and each emission returns Unit right away without suspending.
 */
package com.bravitro.iptv.player;

import com.bravitro.iptv.data.ActivationState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

final class PlayerActivityOnCreate151 implements FlowCollector<ActivationState> {
    final PlayerActivity activity;

    public PlayerActivityOnCreate151(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final Object emit(ActivationState activationState, Continuation<? super Unit> continuation) {
        if (activationState != null) {
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}
