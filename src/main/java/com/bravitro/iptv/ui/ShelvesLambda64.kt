/*
 * Either builds a lazy list from a captured list, float, context and string (classId 0), or acts
 * as the per-frame callback of a decay animation that scrolls a lazy layout toward a float target
 * (any other id). In the animation cases, first holds a FloatRef with the amount already consumed,
 * shared across frames, so each call scrolls only the change since the last frame. Id 1 hands that
 * change to a consume helper. Any other id calls scrollBy itself, reports what was consumed and
 * cancels on a shortfall.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.gestures.snapping.`SnapFlingBehavior$fling$result$1$$ExternalSyntheticLambda0`
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.core.viewtree.ViewTree
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

// Shared one-argument lambda: a list builder (classId 0) or a decay-animation step (1 and 2).
class ShelvesLambda64 : Function1<Any?, Any?> {
    val classId: Byte
    /**
     * In the animation cases this is the target. Its absolute value is compared with the animated
     * value.
     */
    val f: Float
    val first: Any?
    val third: Any?
    val fourth: Any?

    constructor(list: List<*>, f: Float, context: Context, s: String) {
        classId = 0
        first = list
        this.f = f
        third = context
        fourth = s
    }

    constructor(
        f: Float,
        ref: Ref.FloatRef,
        scrollScope: LazyLayoutScrollScope,
        function: Function1<*, *>,
        classId: Byte,
    ) {
        this.classId = classId
        this.f = f
        first = ref
        third = scrollScope
        fourth = function
    }

    override fun invoke(p: Any?): Any? {
        val f1 = f
        if (classId.toInt() == 0) {
            return `$r8$lambda$muOtQosHQIrZ5kb_stDX8qb4OUY`(first as List<*>, f1, third as Context, fourth as String, p as LazyListScope)
        }
        // Holds the position reached after the previous frame and is read and updated on every
        // call.
        val ref = first as Ref.FloatRef
        val animationScope = p as AnimationScope<*, *>
        if (classId.toInt() == 1) {
            val m4 = third as LazyLayoutScrollScope
            val f2 = fourth as `SnapFlingBehavior$fling$result$1$$ExternalSyntheticLambda0`
            // Once the animated value passes the target, consume up to the target and stop.
            if (Math.abs((animationScope.value as Number).toFloat()) >= Math.abs(f1)) {
                val scrollBy = ViewTree.coerceToTarget((animationScope.value as Number).toFloat(), f1)
                // The delta is measured from the previous frame's position to the coerced value,
                // not to the raw animated value.
                val hopeConsume = scrollBy - ref.element
                ViewTree.`animateDecay$consumeDelta`(animationScope, m4, f2, hopeConsume)
                // Cancelling only after consuming means the final partial step is still applied.
                // Ref then stores the coerced value.
                animationScope.cancelAnimation()
                ref.element = scrollBy
            } else {
                // Below the target, the whole step since the last frame is consumed. For example,
                // animated 60 with ref 45 consumes 15, and ref then becomes 60.
                ViewTree.`animateDecay$consumeDelta`(
                    animationScope, m4, f2,
                    (animationScope.value as Number).toFloat() - ref.element
                )
                ref.element = (animationScope.value as Number).toFloat()
            }
            return Unit
        }
        // Any id other than 0 and 1 reaches here.
        val m5 = third as LazyLayoutScrollScope
        val pxDelta = fourth as Function1<Any?, Any?>
        val hopeVal = ViewTree.coerceToTarget(
            (animationScope.value as Number).toFloat(), f1
        )
        val hopeConsume2 = hopeVal - ref.element
        var consumedByPager: Float
        try {
            val scrollBy2 = m5.scrollBy(hopeConsume2)
            consumedByPager = scrollBy2
        } catch (e: CancellationException) {
            consumedByPager = 0f
            animationScope.cancelAnimation()
        }
        pxDelta(consumedByPager)
        // Stop when the scroll was not fully consumed or the target was reached.
        if (Math.abs(hopeConsume2 - consumedByPager) > 0.5f ||
            hopeVal != (animationScope.value as Number).toFloat()
        ) {
            // For example, a request of 20 that consumes 19.4 leaves 0.6 unconsumed, which exceeds
            // 0.5 and stops the animation, while 19.6 consumed continues.
            animationScope.cancelAnimation()
        }
        // Ref advances by what scrollBy actually consumed, so it tracks the real scroll position
        // rather than the requested one.
        ref.element = ref.element + consumedByPager
        return Unit
    }
}
