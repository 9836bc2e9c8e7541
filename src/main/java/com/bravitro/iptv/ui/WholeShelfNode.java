package com.bravitro.iptv.ui;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.DelegatableNodeKt;
import androidx.compose.ui.relocation.BringIntoViewModifierNode;
import androidx.compose.ui.relocation.BringIntoViewModifierNodeKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

final class WholeShelfNode extends Modifier.Node implements BringIntoViewModifierNode {
    public WholeShelfNode() {
    }

    // Full bounds of the node in its own coordinates, or null while it is not laid out.
    private static final Rect measureBounds(WholeShelfNode wholeShelfNode) {
        if (wholeShelfNode.isAttached()) {
            LayoutCoordinates coordinates = DelegatableNodeKt.requireLayoutCoordinates(wholeShelfNode);
            // Coordinates that exist but are detached count as having no bounds.
            if (coordinates.isAttached()) {
                // The node's own box, e.g. width 300 and height 200 give Rect(0, 0, 300, 200).
                return coordinates.localBoundingBoxOf(coordinates, false);
            }
        }
        return null;
    }

    // Ignores the requested child area and brings the whole shelf into view.
    @Override
    public final Object bringIntoView(LayoutCoordinates layoutCoordinates, Function0 function0, Continuation continuation) {
        Object result = BringIntoViewModifierNodeKt.bringIntoView(this, new Function0<Rect>() {
            @Override
            public final Rect invoke() {
                return measureBounds(WholeShelfNode.this);
            }
        }, continuation);
        // The suspension marker is passed through so the caller suspends. Otherwise the call
        // completed and returns Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * Bounds are measured again on every request, so density and direction changes need no
     * handling.
     */
    @Override
    public final void onDensityChange() {
    }

    @Override
    public final void onLayoutDirectionChange() {
    }
}
