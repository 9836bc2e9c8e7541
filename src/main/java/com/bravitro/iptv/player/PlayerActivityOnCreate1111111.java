package com.bravitro.iptv.player;

import com.bravitro.iptv.data.Stream;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class PlayerActivityOnCreate1111111 extends FunctionReferenceImpl implements Function4 {
    public PlayerActivityOnCreate1111111(Object obj) {
        // The name and JVM signature identify pickChannel, so they must change with its name or
        // parameters.
        super(4, obj, PlayerActivity.class, "pickChannel", "pickChannel(Ljava/util/List;ILjava/lang/String;Ljava/lang/String;)V", 0);
    }

    @Override // kotlin.jvm.functions.Function4
    public Unit invoke(Object list, Object num, Object str, Object str2) {
        // Unboxing throws if the index argument is null.
        invoke((List<Stream>) list, ((Integer) num).intValue(), (String) str, (String) str2);
        return Unit.INSTANCE;
    }

    public final void invoke(List<Stream> streams, int index, String first, String second) {
        ((PlayerActivity) this.receiver).pickChannel(streams, index, first, second);
    }
}
