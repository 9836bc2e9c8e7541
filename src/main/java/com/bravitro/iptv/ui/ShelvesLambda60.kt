/*
 * Holds four untyped slots and a classId, and when invoked as a composable with a Composer and
 * change flags it emits one of four kinds of content: a forwarded call (0), a Box with content
 * plus a context menu (1), a MaterialTheme (2), or an AndroidView (any other id). The three
 * constructors fill f0 to f3 in different orders, so what each slot holds depends entirely on
 * classId. Invoke casts each slot back to the type its branch needs. Branch 1 builds its layout
 * node directly through the composer, so its remembered values and node updates must keep their
 * order.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.layout.`LazyLayoutKt$$ExternalSyntheticLambda2`
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.viewinterop.AndroidView
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.player.LiveOverlayKtLambda8

// Shared composable lambda: classId selects which captured content is emitted.
class ShelvesLambda60 : Function2<Any?, Any?, Any?> {
    /**
     * The first constructor fixes this at 2 and the third at 3, while the second stores whatever
     * id its caller passes.
     */
    val classId: Byte
    val f0: Any?
    val f1: Any?
    val f2: Any?
    val f3: Any?

    constructor(scheme: ColorScheme, shapes: Shapes, typography: Typography, impl: ComposableLambdaImpl, i: Int) {
        // This constructor always yields the MaterialTheme branch, with content in f3.
        classId = 2
        f0 = scheme
        f1 = shapes
        f2 = typography
        f3 = impl
    }

    /**
     * The caller must place each value in the slot its branch casts. For id 1 that is modifier,
     * state, content and menu provider in f0 to f3.
     */
    constructor(f0: Any?, f1: Any?, function: Function<*>?, f3: Any?, classId: Byte) {
        this.classId = classId
        this.f0 = f0
        this.f1 = f1
        f2 = function
        this.f3 = f3
    }

    /**
     * The factory goes into f2 and the modifier into f0, so the fall-through branch reads factory,
     * modifier, update and release from f2, f0, f1 and f3.
     */
    constructor(function: Function1<*, *>?, modifier: Modifier, function1: Function1<*, *>?, function2: Function1<*, *>?, i: Int) {
        classId = 3
        f2 = function
        f0 = modifier
        f1 = function1
        f3 = function2
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId.toInt()) {
            0 -> return `$r8$lambda$jMaf5pg21T9VC_U_qjOVsU42LCo`(f0 as Kind, f1 as Category, f2 as Function1<Any?, Any?>, f3 as Function2<Any?, Any?, Any?>, p1 as Composer, p2 as Int)
            1 -> {
                val modifier = f0 as androidx.compose.ui.Modifier
                val currentMode = f1 as MutableState<*>
                val content = f2 as ComposableLambdaImpl
                val menuProvider = f3 as BasicTextContextMenuProvider
                val composer = p1 as Composer
                val flags = p2 as Int
                val composer2 = composer as GapComposer
                // If the two low bits of flags equal 2, the first argument is false and the
                // composer may skip. With flags 0 or 3 it is true and the body runs. Skipping
                // jumps to the group end so nothing inside is re-emitted.
                if (!composer2.shouldExecute((flags and 3) != 2, flags and 1)) {
                    composer2.skipToGroupEnd()
                } else {
                    // Inline Box: the content followed by its context menu.
                    var node = composer2.rememberedValue()
                    // This is the first remembered slot, the positioning callback. It is created
                    // only on first composition and reused afterwards. The slots are read in
                    // order, so this one must stay ahead of the cancel callback's slot.
                    if (node === Composer.Empty) {
                        node = LiveOverlayKtLambda8(currentMode, 5)
                        composer2.updateRememberedValue(node)
                    }
                    val layoutPolicy = modifier.onGloballyPositioned(node as Function1<Any?, Unit>)
                    val policy = maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, true)
                    val key = composer2.compositeKeyHashCode
                    // The 64-bit composite key is folded into an Int by XORing its high half into
                    // its low half. For example, key 0x100000002 gives 0x100000003, which
                    // truncates to 3.
                    val hash = (key xor (key ushr 32)).toInt()
                    val locals = composer2.currentCompositionLocalScope()
                    val additionalModifier = composer2.materializeModifier(layoutPolicy)
                    val factory = ComposeUiNode.Companion.Constructor
                    // This must stay balanced with end(true) below. On insertion a new
                    // ComposeUiNode is created from the factory, otherwise the existing node is
                    // reused.
                    composer2.startReusableNode()
                    if (composer2.inserting) {
                        composer2.createNode(factory)
                    } else {
                        composer2.useNode()
                    }
                    // Measure policy, composition locals and key hash are set before reconcile,
                    // and the modifier after it.
                    Updater<ComposeUiNode>(composer2).set(policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer2).set(locals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer2).set(hash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer2).reconcile()
                    Updater<ComposeUiNode>(composer2).set(additionalModifier, ComposeUiNode.Companion.SetModifier)
                    // The content is emitted first and the context menu after it, so both become
                    // children of the same Box in that order.
                    content.invoke(composer2, 0)
                    var cancel = composer2.rememberedValue()
                    // This is the second remembered slot, the cancel callback for the menu, also
                    // created once and then reused.
                    if (cancel === Composer.Empty) {
                        cancel = `LazyLayoutKt$$ExternalSyntheticLambda2`(currentMode, 6)
                        composer2.updateRememberedValue(cancel)
                    }
                    menuProvider.ContextMenu(cancel as Function0<Unit>, composer2, 6)
                    composer2.end(true)
                }
                return Unit
            }
            2 -> {
                val colorScheme = f0 as androidx.compose.material3.ColorScheme
                val shapes = f1 as androidx.compose.material3.Shapes
                val typography = f2 as androidx.compose.material3.Typography
                val content = f3 as ComposableLambdaImpl
                val composer = p1 as Composer
                // This branch uses the constant flags 3073 rather than the caller's p2.
                val flags = updateChangedFlags(3073)
                MaterialTheme(colorScheme, shapes, typography, content, composer, flags)
                return Unit
            }
        }
        // Reached for classId 3 and for any id outside 0 to 2. The slots are read in the third
        // constructor's layout.
        val factory = f2 as Function1<Any?, Any?>
        val modifier = f0 as androidx.compose.ui.Modifier
        val update = f1 as Function1<Any?, Unit>
        val release = f3 as Function1<Any?, Unit>
        val composer = p1 as Composer
        AndroidView(factory, modifier, update, release, composer, updateChangedFlags(49))
        return Unit
    }
}
