/*
 * Singleton modifier element that attaches a stateless WholeShelfNode. Equality is by identity and
 * the hash is constant, so Compose treats every use as the same element and keeps the existing
 * node, and the empty update has nothing to change.
 */
package com.bravitro.iptv.ui;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;
import androidx.compose.ui.platform.InspectorInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class WholeShelf extends ModifierNodeElement {
    public static final WholeShelf INSTANCE = new WholeShelf();

    private WholeShelf() {
    }

    @Override
    public final boolean all(Function1 function1) {
        // As a single-element modifier, both all and any just apply the predicate to this element.
        return ((Boolean) function1.invoke(this)).booleanValue();
    }

    public final boolean any(Function1 function1) {
        return ((Boolean) function1.invoke(this)).booleanValue();
    }

    @Override
    public final WholeShelfNode create() {
        return new WholeShelfNode();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final Object foldIn(Object obj, Function2 function2) {
        // foldIn passes the accumulator first and the element second, while foldOut passes them in
        // the reverse order.
        return function2.invoke(obj, this);
    }

    public final Object foldOut(Object obj, Function2 function2) {
        return function2.invoke(this, obj);
    }

    @Override
    public final int hashCode() {
        // A constant hash agrees with identity equality, because INSTANCE is the only instance.
        return 1;
    }

    @Override
    public final void inspectableProperties(InspectorInfo inspectorInfo) {
        inspectorInfo.setName("wholeShelf");
    }

    @Override
    public final Modifier then(Modifier modifier) {
        return super.then(modifier);
    }

    @Override
    public final void update(Modifier.Node node) {
        // Casts to WholeShelfNode, so any node not made by create would throw ClassCastException.
        update((WholeShelfNode) node);
    }

    // The node holds no state, so there is nothing to update.
    public final void update(WholeShelfNode node) {
    }
}
