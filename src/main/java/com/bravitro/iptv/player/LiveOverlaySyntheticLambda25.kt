/*
 * Sends a three-argument call to one of five bodies chosen by classId, casting the two captured
 * values and the arguments to the types that body expects. Id 0 forwards to liveOverlayLambda25.
 * Id 1 fills a remembered ContextMenuScope and renders it. Id 2 builds a pointer-input element
 * from remembered state. Id 3 builds a modifier that follows an animated offset. Every other id
 * resolves a typeface and sets it as a span over a text range. Ids 0, 2 and 3 return their own
 * result, and the rest return Unit.
 */
package com.bravitro.iptv.player

import android.graphics.Typeface
import android.text.Spannable
import androidx.activity.compose.`BackHandlerKt$$ExternalSyntheticLambda2`
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.`SuspendAnimationKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.`TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt__DerivedStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import androidx.compose.ui.text.AndroidParagraphIntrinsics
import androidx.compose.ui.text.`AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import coil.network.RealNetworkObserver
import com.bravitro.iptv.ui.`VodTabKt$$ExternalSyntheticLambda1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`

/** Runs one of several lambda bodies, chosen by [classId]. */
class LiveOverlaySyntheticLambda25(
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
    @JvmField val classId: Byte
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any id outside 0 to 3 lands in the span branch, and a capture of the wrong type for the
        // chosen branch throws ClassCastException at its cast.
        when (classId.toInt()) {
            0 -> {
                val leading = captured0 as MutableState<Any?>
                val trailing = captured1 as MutableState<Any?>
                // Returns the forwarded result directly instead of the Unit at the end.
                return LiveOverlayKt.liveOverlayLambda25(leading, trailing, p1 as RowScope, p2 as Composer, p3 as Int)
            }
            1 -> {
                val content = captured0 as Function1<ContextMenuScope, Unit>
                val colors = captured1 as ContextMenuColors
            
                val columnScope = p1 as ColumnScopeInstance
                val composer = p2 as Composer
                val changedFlags = p3 as Int
            
                // Runs the body unless the masked flags are exactly 16: flags 16 give false, while
                // flags 17 or 0 give true.
                val skippable: Boolean = (changedFlags and 0x11) != 16
                val changedBit = changedFlags and 1
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(skippable, changedBit)) {
                    // Composer.Empty marks a slot not yet written, so one ContextMenuScope is
                    // created on first composition and reused after that.
                    val scope = gapComposer.rememberedValue()
                    val scope2 = if (scope === Composer.Empty) {
                        val new = ContextMenuScope()
                        gapComposer.updateRememberedValue(new)
                        new
                    } else scope
                    scope2 as ContextMenuScope
                    // Cleared before content runs, so the list holds only what content adds in
                    // this pass and not entries from earlier recompositions.
                    scope2.composables.clear()
                    content.invoke(scope2)
                    // Rendering comes after content so it sees the freshly filled scope.
                    scope2.`Content$foundation`(colors, gapComposer, 0)
                } else gapComposer.skipToGroupEnd()
            }
            2 -> {
                val onClick = captured0 as `VodTabKt$$ExternalSyntheticLambda1`
                val interactionSource = captured1 as MutableInteractionSourceImpl
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                val gapComposer = composer as GapComposer
                // Each rememberedValue and changed call in this group reads the next slot in
                // order, so the sequence of these calls must stay the same on every composition,
                // up to the matching end(false).
                gapComposer.startReplaceGroup(-102778667)
                var scope = gapComposer.rememberedValue()
                if (scope === Composer.Empty) {
                    // A coroutine scope bound to the composition, created once.
                    scope = Updater.createCompositionCoroutineScope(gapComposer)
                    gapComposer.updateRememberedValue(scope)
                }
                scope as CoroutineScope
                var longPressJob = gapComposer.rememberedValue()
                if (longPressJob === Composer.Empty) {
                    // Holds the long-press job and starts as null. The disposable block and the
                    // gesture handler both receive this same state object.
                    longPressJob = Updater.`mutableStateOf$default`(null)
                    gapComposer.updateRememberedValue(longPressJob)
                }
                longPressJob as MutableState<*>
                // Keeps the latest onClick in a State so the handler can read the current
                // callback.
                val currentOnClick = Updater.rememberUpdatedState(onClick, gapComposer)
                val changed1 = gapComposer.changed(interactionSource)
                var block = gapComposer.rememberedValue()
                // Rebuilt when interactionSource changes, and the DisposableEffect is keyed on
                // that source, so a new source disposes the old effect and starts a new one.
                if (changed1 || block === Composer.Empty) {
                    block = `BackHandlerKt$$ExternalSyntheticLambda2`(longPressJob, interactionSource, 23)
                    gapComposer.updateRememberedValue(block)
                }
                Updater.DisposableEffect(interactionSource, block as Function1<*, *>, gapComposer)
                // The non-short-circuit or makes all three changed checks run every time, which
                // keeps the slot order fixed.
                val changed2 = gapComposer.changedInstance(scope) or gapComposer.changed(interactionSource) or
                        gapComposer.changed(currentOnClick)
                val capturedValues = gapComposer.rememberedValue()
                val newValues = if (changed2 || capturedValues === Composer.Empty) {
                    val newValues = `TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`(scope, longPressJob,
                        interactionSource, currentOnClick)
                    gapComposer.updateRememberedValue(newValues)
                    newValues
                } else capturedValues
                val element = SuspendPointerInputElement(interactionSource, null,
                    newValues as PointerInputEventHandler, 6)
                gapComposer.end(false)
                // Returns the element instead of Unit, after the group has been closed.
                return element
            }
            3 -> {
                val offsetProvider = captured0 as Function0<*>
                val modifierFactory = captured1 as Function1<Function0<*>, Any?>
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                val gapComposer = composer as GapComposer
                gapComposer.startReplaceGroup(759876635)
                var derived = gapComposer.rememberedValue()
                if (derived === Composer.Empty) {
                    // Derived once from offsetProvider, so its value follows whatever state the
                    // provider reads.
                    derived = SnapshotStateKt__DerivedStateKt.derivedStateOf(offsetProvider)
                    gapComposer.updateRememberedValue(derived)
                }
                derived as State<*>
                var animatable = gapComposer.rememberedValue()
                if (animatable === Composer.Empty) {
                    // The animation starts at the offset derived at first composition and is
                    // created only once.
                    val initial = derived.value as Offset
                    val packedValue = initial.packedValue
                    val threshold = Offset(4333543705419175690L)
                    val converter = SimpleLayoutKt.UnspecifiedSafeOffsetVectorConverter
                    animatable = Animatable(initial, converter, threshold, 8)
                    gapComposer.updateRememberedValue(animatable)
                }
                animatable as Animatable<*, *>
                val changedInstance = gapComposer.changedInstance(animatable)
                var effect = gapComposer.rememberedValue()
                if (changedInstance || effect === Composer.Empty) {
                    // The effect body is rebuilt only when the animatable instance changes. With a
                    // Unit key, LaunchedEffect starts it on entering composition and does not
                    // restart it on recomposition.
                    effect = `ChannelFlow$collect$2`(derived, animatable, null, 10)
                    gapComposer.updateRememberedValue(effect)
                }
                Updater.LaunchedEffect(gapComposer, Unit, effect as Function2<*, *, *>)
                val internalState = animatable.internalState
                val changed = gapComposer.changed(internalState)
                var valueProvider = gapComposer.rememberedValue()
                if (changed || valueProvider === Composer.Empty) {
                    // A provider reading internalState, rebuilt when that state object changes.
                    valueProvider = `SuspendAnimationKt$$ExternalSyntheticLambda1`(internalState, 2)
                    gapComposer.updateRememberedValue(valueProvider)
                }
                // The factory receives a function rather than an offset, so the animated value is
                // read only when that function is called.
                val result = modifierFactory.invoke(valueProvider as Function0<*>) as Modifier
                gapComposer.end(false)
                return result
            }
            else -> {
                val spannable = captured0 as Spannable
                val paragraphLambda = captured1 as `AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
                val span = p1 as SpanStyle
                val start = p2 as Int
                val end = p3 as Int
                val family = span.fontFamily
                // A missing weight falls back to Normal, and a missing style or synthesis falls
                // back to a fixed value.
                val weight = span.fontWeight ?: FontWeight.Normal
                val style = span.fontStyle?.value ?: 0
                val synthesis = span.fontSynthesis?.value ?: 65535
                val arg = paragraphLambda.`f$0` as AndroidParagraphIntrinsics
                // Resolves through arg's resolver, and the cast throws if that resolver is not a
                // FontFamilyResolverImpl.
                val result = (arg.fontFamilyResolver as FontFamilyResolverImpl).resolve_DPcqOEQ(family, weight, style, synthesis)
                // An immutable result gives the typeface directly.
                val typeface = if (result is TypefaceResult.Immutable) {
                    result.value
                } else {
                    val wrapper = RealNetworkObserver(result, arg.resolvedTypefaces)
                    arg.resolvedTypefaces = wrapper
                    wrapper.networkCallback
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either boundary outside
                // the span.
                spannable.setSpan(TypefaceSpan(typeface as Typeface, 0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Reached by branch 1 and by the span branch.
        return Unit
    }
}
