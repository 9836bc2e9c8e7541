/*
 * Serves four single-argument bodies sharing one Float and two untyped captures: filling a
 * LazyListScope, stepping an UpdatableAnimationState toward zero each frame, driving scrollBy from
 * an animation capped at a target, and drawing a rotated, tinted bitmap over content. Both
 * constructors store the same fields in a different parameter order, so classId alone picks the
 * body.
 */
package com.bravitro.iptv.ui

import android.content.Context

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.withTransform

import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong

class ShelvesKtExternalSyntheticLambda24 : (Any?) -> Any? {
    val classId: Byte
    /**
     * Read per branch: passed through for 0, divides elapsed frame time for 1, scroll target for
     * 2, horizontal offset of the bitmap otherwise.
     */
    val amount: Float
    val captured1: Any?
    val captured2: Any?

    constructor(amount: Float, captured1: Any?, captured2: Any?, classId: Byte) {
        this.classId = classId
        this.amount = amount
        this.captured1 = captured1
        this.captured2 = captured2
    }

    override fun invoke(arg: Any?): Any? {
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$120$lambda$119`(
                captured1 as List<*>, amount, captured2 as Context, arg as LazyListScope
            )
            1 -> {
                val state = captured1 as UpdatableAnimationState
                @Suppress("UNCHECKED_CAST")
                val function = captured2 as (Float) -> Any?
                val longValue = arg as Long
                // Long.MIN_VALUE means no frame has been seen yet; adopting the current frame time
                // makes the first elapsed interval zero rather than a huge difference.
                var lastFrameTime = state.lastFrameTime
                if (lastFrameTime == Long.MIN_VALUE) {
                    state.lastFrameTime = longValue
                    lastFrameTime = longValue
                }
                val value = state.value
                val current = AnimationVector1D(value)
                val zero = UpdatableAnimationState.ZeroVector
                val durationNanos: Long
                // With amount 0 the play time is the whole duration the spec reports for reaching
                // zero from the current value; otherwise amount divides elapsed time, e.g.
                // 16,000,000 ns with amount 2.0 gives 8,000,000 ns.
                if (amount == 0.0f) {
                    durationNanos = state.vectorizedSpec.getDurationNanos(AnimationVector1D(value), zero,
                        state.lastVelocity)
                } else {
                    durationNanos = ((longValue - lastFrameTime) / amount).roundToLong()
                }
                val newValue = (state.vectorizedSpec.getValueFromNanos(durationNanos, current, zero,
                    state.lastVelocity) as AnimationVector1D).value
                state.lastVelocity = state.vectorizedSpec.getVelocityFromNanos(durationNanos, current,
                    zero, state.lastVelocity) as AnimationVector1D
                state.lastFrameTime = longValue
                // delta is taken before value is overwritten; with value 10 falling to 7 the
                // callback receives 3.
                val delta = state.value - newValue
                state.value = newValue
                function.invoke(delta)
                Unit
            }
            2 -> {
                val ref = captured1 as Ref.FloatRef
                val scrollScope = captured2 as ScrollScope
                val scope = arg as AnimationScope<*, *>
                var clamped = 0.0f
                // Clamp the animated value so it never passes the target distance.
                if (amount > 0.0f) {
                    clamped = (scope.value as Number).toFloat()
                    if (clamped > amount) {
                        clamped = amount
                    }
                } else if (amount < 0.0f) {
                    clamped = (scope.value as Number).toFloat()
                    if (clamped < amount) {
                        clamped = amount
                    }
                }
                // ref.element holds the position already applied, so delta is just this frame's
                // step.
                val delta = clamped - ref.element
                // Cancel if scrollBy consumed less than asked or the cap changed the value: amount
                // 100, animated 104, ref 90 gives clamped 100, delta 10, then cancellation.
                if (delta != scrollScope.scrollBy(delta) || clamped != (scope.value as Number).toFloat()) {
                    scope.cancelAnimation()
                }
                // ref.element moves by the requested delta even when less was consumed, so it
                // tracks the capped animation position, not the distance scrolled.
                ref.element += delta
                Unit
            }
            else -> {
                val bitmap = captured1 as ImageBitmap
                val filter = captured2 as BlendModeColorFilter
                val scope = arg as ContentDrawScope
                scope.drawContent()
                // Content is drawn first so the bitmap sits on top; translate runs before rotate,
                // so the 45 degree turn pivots on the point (amount, 0) of the original space.
                scope.withTransform({
                    translate(amount, 0.0f)
                    rotate(45.0f, Offset.Zero)
                }) {
                    drawImage(bitmap, colorFilter = filter)
                }
                Unit
            }
        }
    }

    constructor(captured1: Any?, amount: Float, captured2: Any?, classId: Byte) {
        this.classId = classId
        this.captured1 = captured1
        this.amount = amount
        this.captured2 = captured2
    }
}
