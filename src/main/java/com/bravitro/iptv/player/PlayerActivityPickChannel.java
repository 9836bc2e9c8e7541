/*
 * Function reference to PlayerActivity.pickChannel with four arguments: a list of streams, an
 * index, and two strings passed through as the category id and title.
 */
package com.bravitro.iptv.player;

import com.bravitro.iptv.data.Stream;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class PlayerActivityPickChannel extends FunctionReferenceImpl implements Function4 {
    public PlayerActivityPickChannel(Object obj) {
        super(4, obj, PlayerActivity.class, "pickChannel", "pickChannel(Ljava/util/List;ILjava/lang/String;Ljava/lang/String;)V", 0);
    }

    @Override // kotlin.jvm.functions.Function4
    public Unit invoke(Object list, Object index, Object categoryId, Object categoryTitle) {
        // The generic invoke casts and unboxes each argument, so a wrong type or a null index
        // throws before pickChannel runs.
        invoke((List<Stream>) list, ((Integer) index).intValue(), (String) categoryId, (String) categoryTitle);
        return Unit.INSTANCE;
    }

    public final void invoke(List<Stream> streams, int index, String categoryId, String categoryTitle) {
        ((PlayerActivity) this.receiver).pickChannel(streams, index, categoryId, categoryTitle);
    }
}
