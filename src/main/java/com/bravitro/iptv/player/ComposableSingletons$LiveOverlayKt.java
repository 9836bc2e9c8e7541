/*
 * Supplies three pieces of live-overlay content as composable lambdas: a clock-and-speed block, a
 * row with the video-fit label and a tap hint, and a centered menu glyph. Each lambda is built
 * once, when the class loads, from a fixed key and a LiveOverlayLambdas carrying an id. That
 * wrapper routes each call back to the matching static content function here. Each content
 * function first reads the composer's change flags to decide whether to draw again or call
 * skipToGroupEnd, which keeps what the previous composition drew.
 */
package com.bravitro.iptv.player;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.font.FontWeight;

import com.bravitro.iptv.DeviceInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.math.MathKt;

public final class ComposableSingletons$LiveOverlayKt {
    public static final ComposableSingletons$LiveOverlayKt INSTANCE = new ComposableSingletons$LiveOverlayKt();
    /**
     * Id 0 makes LiveOverlayLambdas call clockAndSpeedContent. The getter below returns this same
     * instance on every call.
     */
    private static Function3 clockAndSpeedLambda = new ComposableLambdaImpl(-2017933819, false, new LiveOverlayLambdas((byte) 0));
    /**
     * Id 1 routes to trailingHintContent, whose scope argument must be a RowScope.
     */
    private static Function3 trailingHintLambda = new ComposableLambdaImpl(606950451, false, new LiveOverlayLambdas((byte) 1));
    /**
     * Id 2 routes to menuIconContent. LiveOverlayLambdas also sends any id other than 0 or 1
     * there.
     */
    private static Function3 menuIconLambda = new ComposableLambdaImpl(903089594, false, new LiveOverlayLambdas((byte) 2));

    public final Function3 getLambda$_2017933819$app() {
        return clockAndSpeedLambda;
    }

    static final Unit clockAndSpeedContent(AnimatedVisibilityScope animatedVisibilityScope, Composer composer, int i) {
        GapComposer gapComposer = (GapComposer) composer;
        // The body runs unless the flags masked by 17 equal 16: i=16 skips, while i=17 or i=0
        // draws again.
        if (gapComposer.shouldExecute((i & 17) != 16, i & 1)) {
            LiveOverlayKt.ClockAndSpeed(Modifier$Companion.$$INSTANCE, gapComposer, 6);
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$606950451$app() {
        return trailingHintLambda;
    }

    static final Unit trailingHintContent(RowScope rowScope, Composer composer, int i) {
        GapComposer gapComposer = (GapComposer) composer;
        // When neither scope bit (mask 6) is set, the scope's state is unknown, so the composer is
        // asked and 4 (changed) or 2 (same) is added. This must happen before the skip test, which
        // reads those bits.
        if ((i & 6) == 0) {
            i |= gapComposer.changed(rowScope) ? 4 : 2;
        }
        // The test uses mask 19. With the scope unchanged (2) plus 16, i=18 skips. With the scope
        // changed (4) plus 16, 20&19=16, so it draws again.
        if (gapComposer.shouldExecute((i & 19) != 18, i & 1)) {
            TextKt.Text_Nvy7gAk(VideoFit.INSTANCE.getLabel(), null, Color.White, MathKt.getSp(15), FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, null, gapComposer, 1597824, 0, 262058);
            // The weighted spacer takes all leftover row width, which pushes the hint text to the
            // row's far end.
            OffsetKt.Spacer(gapComposer, rowScope.weight(1.0f, true));
            // The hint text depends on DeviceInfo.isTv(), so TV and touch devices get different
            // wording.
            TextKt.Text_Nvy7gAk(DeviceInfo.INSTANCE.isTv() ? "OK troca" : "toque para trocar", null, ColorKt.Color(4293060848L), MathKt.getSp(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, gapComposer, 24960, 0, 262122);
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$903089594$app() {
        return menuIconLambda;
    }

    static final Unit menuIconContent(RowScope rowScope, Composer composer, int i) {
        GapComposer gapComposer = (GapComposer) composer;
        if (gapComposer.shouldExecute((i & 17) != 16, i & 1)) {
            // Full-width box, 36 dp tall, with the menu glyph centered
            Modifier modifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 36.0f);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
            // The 64-bit key hash is folded to an int by XORing its high and low halves; the node
            // stores this value.
            long compositeKeyHashCode = gapComposer.compositeKeyHashCode;
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap localMap = gapComposer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(gapComposer, modifier);
            // The node is created on first insertion and reused on later compositions. The setters
            // below must run between this start and end(true), or they would touch the wrong node.
            gapComposer.startReusableNode();
            if (gapComposer.inserting) {
                gapComposer.createNode(LayoutNode.Constructor);
            } else {
                gapComposer.useNode();
            }
            Updater.set_impl(gapComposer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            // Reconciliation runs before the modifier is set, after the measure policy, locals and
            // key hash.
            Updater.reconcile_impl(gapComposer);
            Updater.set_impl(gapComposer, materialized, ComposeUiNode$Companion.SetModifier);
            long sp = MathKt.getSp(22);
            TextKt.Text_Nvy7gAk("\u2630", null, Color.White, sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, gapComposer, 24966, 0, 262122);
            // end(true) closes the node opened by startReusableNode, so the glyph text becomes the
            // box's child.
            gapComposer.end(true);
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
