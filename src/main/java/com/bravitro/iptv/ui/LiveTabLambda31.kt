/*
 * Packs several unrelated two-argument callbacks into one class, choosing the behaviour by classId
 * and casting the three captured values and the two call arguments to what that branch needs.
 * Branches 0 and 6 and the default branch forward to other functions and return their result.
 * Branch 1 performs one nested scroll step, branch 3 emits a top-start Box layout node, and
 * branches 2, 4 and 5 wrap text-field and composition-local setup, with every one of these
 * returning Unit. A caller must pair each classId with matching captured and argument types, or a
 * cast fails with ClassCastException.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.ComposeViewContext
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.WrappedComposition
import androidx.compose.ui.platform.`WrappedComposition$setContent$1$2$1$1`
import androidx.compose.ui.text.TextMeasurer
import com.bravitro.iptv.player.LiveOverlayLambda8
import kotlin.jvm.internal.Ref

class LiveTabLambda31(val first: Any?, val second: Any?, val third: Any?, val classId: Byte) : Function2<Any?, Any?, Any?> {

    // The Int argument is accepted but not kept.
    constructor(first: Any?, second: Any?, content: ComposableLambdaImpl, changed: Int, classId: Byte) :
        this(first, second, content, classId)

    override fun invoke(value: Any?, extra: Any?): Any? = when (classId) {
        // Here value is a List and extra an optional Int, not a composer.
        0.toByte() -> handleLiveResult(first as Context, second as String, third as String, value as List<*>, extra as Int?)
        1.toByte() -> {
            val ref = first as Ref.FloatRef
            val logic = second as ScrollingLogic
            val scope = third as `ScrollingLogic$nestedScrollScope$1`
            val floatValue = value as Float
            // This requests only the part not yet consumed: with value 30 and ref.element 10 it
            // asks to scroll 20.
            val offset = logic.toOffset_tuRUvjQ(logic.reverseIfNeeded(floatValue - ref.element))
            val outer = scope.`this$0`
            val delta = logic.reverseIfNeeded(
                logic.toFloat_k_4lQ0M(outer.performScroll_3eAAhYA(outer.outerStateScope, offset, 1))
            )
            // Consumed distance accumulates, so if 15 of those 20 were consumed, ref.element
            // becomes 25 and a repeat call with value 30 asks for only 5 more.
            ref.element += delta
            Unit
        }
        2.toByte() -> {
            val modifier = first as Modifier
            val manager = second as TextFieldSelectionManager
            val innerTextField = third as ComposableLambdaImpl
            // This branch ignores extra and passes a fixed changed-flags value instead of the
            // caller's.
            BasicTextKt.CoreTextFieldRootBox(modifier, manager, innerTextField, value as Composer, Updater.updateChangedFlags(385))
            Unit
        }
        3.toByte() -> {
            val modifier = first as Modifier
            val boxWidth = second as MutableState<Int>
            val content = third as ComposableLambdaImpl
            val composer = value as GapComposer
            val flags = extra as Int
            // The low two bits of flags report whether the arguments changed; a value of 2 lets
            // the composer skip, and skipToGroupEnd then keeps the earlier output.
            if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                var onPositioned = composer.rememberedValue()
                // The positioning callback is created only on first composition, so later passes
                // hand the same instance built on boxWidth to onGloballyPositioned.
                if (onPositioned === Composer.Empty) {
                    onPositioned = LiveOverlayLambda8(boxWidth, 3.toByte())
                    composer.updateRememberedValue(onPositioned)
                }
                val m = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<Any?, Any?>)
                val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                val keyHash = composer.compositeKeyHashCode
                // Folds the 64-bit key hash into an Int by xoring its two halves, so 0x1_00000002
                // becomes 3.
                val h = (keyHash xor (keyHash ushr 32)).toInt()
                val locals = composer.currentCompositionLocalScope()
                val resolved = AbsoluteAlignment.materializeModifier(composer, m)
                // The node group order matters: start the node, create or reuse the LayoutNode,
                // set the policy, locals, key hash and modifier, run content so its children
                // attach inside, then end(true) to close the node.
                composer.startReusableNode()
                if (composer.inserting) {
                    // A new node is built only while inserting; on recomposition the existing one
                    // is reused.
                    composer.createNode(LayoutNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(composer, h, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(composer)
                Updater.set_impl(composer, resolved, ComposeUiNode.SetModifier)
                content.invoke(composer, 0)
                composer.end(true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        4.toByte() -> {
            val owner = first as Owner
            val uriHandler = second as AndroidUriHandler
            val content = third as ComposableLambdaImpl
            CompositionLocalsKt.ProvideCommonCompositionLocals(
                owner, uriHandler, content, value as Composer, Updater.updateChangedFlags(1)
            )
            Unit
        }
        5.toByte() -> {
            val owner = first as WrappedComposition
            val host = second as ComposeViewContext
            val original = third as ComposableLambdaImpl
            val composer = value as GapComposer
            val flags = extra as Int
            if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                val view = owner.owner
                val changed = composer.changedInstance(owner)
                var firstEffect = composer.rememberedValue()
                // Each effect is rebuilt when the owner instance changed or the slot is still
                // empty, and both LaunchedEffects are keyed on view, so they restart when view
                // changes.
                if (changed || firstEffect === Composer.Empty) {
                    firstEffect = `WrappedComposition$setContent$1$2$1$1`(owner, null, 0.toByte())
                    composer.updateRememberedValue(firstEffect)
                }
                Updater.LaunchedEffect(composer, view, firstEffect as Function2<Any?, Any?, Any?>)
                val changedAgain = composer.changedInstance(owner)
                var secondEffect = composer.rememberedValue()
                if (changedAgain || secondEffect === Composer.Empty) {
                    // The second effect is the same class built with id 1.
                    secondEffect = `WrappedComposition$setContent$1$2$1$1`(owner, null, 1.toByte())
                    composer.updateRememberedValue(secondEffect)
                }
                Updater.LaunchedEffect(composer, view, secondEffect as Function2<Any?, Any?, Any?>)
                // Content runs only after both effects are registered, through host's
                // composition-local provider.
                host.`ProvideCompositionLocals$ui`(view, original, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        6.toByte() -> {
            styleAskContent(first as TextMeasurer, second as () -> Unit, third as MutableState<Boolean>, value as Composer, extra as Int)
        }
        else -> {updateDialogContent(first as () -> Unit, second as FocusRequester, third as () -> Unit, value as Composer, extra as Int)}
    }
}
