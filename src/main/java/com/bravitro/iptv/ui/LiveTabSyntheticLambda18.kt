/*
 * Packs several unrelated no-argument closures into one class. The primary constructor stores up
 * to three captured values and a classId. invoke switches on that id, casts the captured values
 * back to the types its branch expects and runs that branch. Branch 0, branches 10 to 12 and the
 * fallback branch pass the values to functions in other UI files. The other branches act directly
 * on Compose runtime, layout, scrolling and view objects. All fields are vals, so an instance runs
 * the same branch with the same values each time it is invoked.
 */
package com.bravitro.iptv.ui

import android.content.Context
import android.view.View
import androidx.collection.MutableScatterMap
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.ContentInViewNode.Request
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.DerivedSnapshotState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.composer.gapbuffer.GapAnchor
import androidx.compose.runtime.composer.gapbuffer.SlotReader
import androidx.compose.runtime.composer.gapbuffer.SlotWriter
import androidx.compose.runtime.composer.gapbuffer.changelist.ChangeList
import androidx.compose.runtime.composer.gapbuffer.changelist.OperationErrorContext
import androidx.compose.runtime.internal.AtomicInt
import androidx.compose.runtime.internal.AwaiterQueue.Awaiter
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.tooling.ComposeStackTrace
import androidx.compose.runtime.tooling.ComposeStackTraceFrame
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.layout.VerticalRuler
import androidx.compose.ui.node.LookaheadCapablePlaceable
import androidx.compose.ui.node.LookaheadCapablePlaceable.ResettableRulerScope
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.`ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0`
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.core.os.BundleKt
import androidx.media3.ui.HtmlUtils
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request.Builder
import okhttp3.internal.`Util$$ExternalSyntheticLambda1`
import okhttp3.internal.http.StatusLine
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.text.`Regex$$ExternalSyntheticLambda0`

/**
 * Function object shared by several lambdas; [classId] selects which body runs
 * and [arg0], [arg1] and [arg2] hold the captured values.
 */
public class LiveTabSyntheticLambda18(
    public val arg0: Any?,
    public val arg1: Any?,
    public val arg2: Any?,
    public val classId: Byte,
) : () -> Any? {

    /**
     * Captures for the fallback branch: function2 goes into arg0, shortcut into arg1 and function1
     * into arg2, with classId 13. The else branch reads these same slots back, so the slot order
     * here and there must change together.
     */
    public constructor(
        shortcut: CoverShortcut,
        function1: Function1<Any?, Any?>,
        function2: Function2<Any?, Any?, Any?>,
    ) : this(function2, shortcut, function1, 13)

    /**
     * Captures for branch 4; only composer, list and reader are stored, in arg0 to arg2.
     */
    public constructor(
        composer: GapComposer,
        list: ChangeList,
        reader: SlotReader,
        reference: MovableContentStateReference,
    ) : this(composer, list, reader, 4)

    /**
     * Each branch casts arg0 to arg2 without checks. An instance built with values its classId's
     * branch does not expect fails with a cast error only when invoke runs, not at construction.
     * Any classId outside 0 to 12 reaches the else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (classId.toInt()) {
            // Forwards the function and both state holders unchanged; the result is whatever that
            // function returns.
            0 -> LiveTabKt.lambda_yz6TcNB96sKAgBAfq_dTSTrnYS0(
                arg0 as Function2<Any?, Any?, Any?>,
                arg1 as MutableState<Any?>,
                arg2 as MutableState<Any?>,
            )
            1 -> {
                val contentInViewNode = arg0 as ContentInViewNode
                val updatableAnimationState = arg1 as UpdatableAnimationState
                val bringIntoViewSpec = arg2 as BringIntoViewSpec
                // Pending requests are kept in beyondBoundsItems of this object, and the loop
                // below treats the end of that vector as the top.
                val lazyLayoutBeyondBoundsInfo: LazyLayoutBeyondBoundsInfo = contentInViewNode.bringIntoViewRequests
                // Resume pending requests from the top of the stack while their bounds are fully visible.
                while (true) {
                    val mutableVector = lazyLayoutBeyondBoundsInfo.beyondBoundsItems
                    var size = mutableVector.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        `Util$$ExternalSyntheticLambda1`.m("MutableVector is empty.")
                        return null
                    }
                    // Index of the last request. A request whose currentBounds returns null counts
                    // like a fully visible one and is resumed too; the loop stops at the first
                    // non-null rect that is not fully visible.
                    size--
                    val rect = (mutableVector.content[size] as Request).currentBounds.invoke() as Rect?
                    if (rect != null && !ContentInViewNode.isMaxVisible_EQwtKw(contentInViewNode, rect)) {
                        break
                    }
                    // The vector is read again before removal, and the removal takes the last
                    // element, the same request whose bounds were just checked.
                    val mutableVector2 = lazyLayoutBeyondBoundsInfo.beyondBoundsItems
                    (mutableVector2.removeAt(mutableVector2.size - 1) as Request).continuation
                        .resumeWith(Result.success(Unit))
                }
                // Tracking is cleared only when the focused rect is non-null and fully visible; a
                // null rect leaves it on.
                if (contentInViewNode.trackingFocusedChild) {
                    val rect2 = contentInViewNode.getFocusedRect.invoke() as Rect?
                    if (rect2 != null && ContentInViewNode.isMaxVisible_EQwtKw(contentInViewNode, rect2)) {
                        contentInViewNode.trackingFocusedChild = false
                    }
                }
                // The scroll delta is computed after the request queue and the focus flag have
                // been updated, with 0L as the second argument, and becomes the animation's new
                // value.
                updatableAnimationState.value = contentInViewNode.calculateScrollDelta_I_oMVgE(bringIntoViewSpec, 0L)
                Unit
            }
            2 -> {
                val derivedState = arg0 as DerivedSnapshotState<*>
                val lazyListState = arg1 as LazyListState
                val lazyItemScopeImpl = arg2 as LazyItemScopeImpl
                // The interval content and the nearest range are read from their state holders at
                // the moment of the call, so each invocation builds a fresh provider from the
                // values current then.
                val intervalContent = derivedState.value as LazyListIntervalContent
                val statusLine = StatusLine(
                    lazyListState.scrollPosition.nearestRangeState.value as IntRange,
                    intervalContent,
                )
                LazyListItemProviderImpl(lazyListState, intervalContent, lazyItemScopeImpl, statusLine)
            }
            3 -> {
                val bringIntoViewResponderNode = arg0 as BringIntoViewResponderNode
                val bringIntoView_localRect = BringIntoViewResponderNode.bringIntoView_localRect(
                    bringIntoViewResponderNode,
                    arg1 as NodeCoordinator,
                    arg2 as `Regex$$ExternalSyntheticLambda0`,
                )
                // Stays null when the local rect is null, so the branch returns null instead of a
                // translated rect.
                var translatedRect: Rect? = null
                if (bringIntoView_localRect != null) {
                    val responder: ContentInViewNode = bringIntoViewResponderNode.responder
                    // Throws when the responder's viewportSize equals -1L, which the message ties
                    // to parents not yet being placed. The check runs before the relocation offset
                    // is computed.
                    if (IntSize.equals_impl0(responder.viewportSize, -1L)) {
                        InlineClassHelperKt.throwIllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // Flipping both packed sign bits negates the offset.
                    translatedRect = bringIntoView_localRect.translate_k_4lQ0M(
                        responder.relocationOffset_fbGrOKE(
                            bringIntoView_localRect,
                            responder.getViewportSizeOrZero_YbymL2g(),
                            0L,
                        ) xor 0x8000000080000000UL.toLong()
                    )
                }
                translatedRect
            }
            4 -> {
                val gapComposer = arg0 as GapComposer
                val changeList = arg1 as ChangeList
                val slotReader = arg2 as SlotReader
                val composerChangeListWriter = gapComposer.changeListWriter
                val previousChangeList = composerChangeListWriter.changeList
                // Five values are each saved, swapped for this call and restored in finally blocks
                // in reverse order: the change list, the reader, the node count overrides, the
                // provider updates and implicitRootStart. Even if invokeMovableContentLambda
                // throws, the composer keeps the values it had before.
                try {
                    composerChangeListWriter.changeList = changeList
                    val previousReader = gapComposer.reader
                    val nodeCountOverrides = gapComposer.nodeCountOverrides
                    val mutableIntObjectMap = gapComposer.providerUpdates
                    // Both fields are null while the lambda runs and are put back in the finally
                    // block below.
                    gapComposer.nodeCountOverrides = null
                    gapComposer.providerUpdates = null
                    try {
                        gapComposer.reader = slotReader
                        val implicitRootStart = composerChangeListWriter.implicitRootStart
                        try {
                            // implicitRootStart is false only around the invocation and is
                            // restored first, before the reader and the other fields.
                            composerChangeListWriter.implicitRootStart = false
                            gapComposer.invokeMovableContentLambda(null, null)
                        } finally {
                            composerChangeListWriter.implicitRootStart = implicitRootStart
                        }
                    } finally {
                        gapComposer.reader = previousReader
                        gapComposer.nodeCountOverrides = nodeCountOverrides
                        gapComposer.providerUpdates = mutableIntObjectMap
                    }
                } finally {
                    composerChangeListWriter.changeList = previousChangeList
                }
                Unit
            }
            5 -> {
                val gapAnchor = arg0 as GapAnchor?
                val slotWriter = arg1 as SlotWriter
                val operationErrorContext = arg2 as OperationErrorContext
                // With an anchor, the writer moves forward by the distance from currentGroup to
                // the anchor's index. For example, currentGroup 4 and anchor index 9 advance it by
                // 5. Without an anchor it stays where it is.
                if (gapAnchor != null) {
                    slotWriter.advanceBy(slotWriter.anchorIndex(gapAnchor) - slotWriter.currentGroup)
                }
                val buildTrace = HtmlUtils.buildTrace(slotWriter, null, slotWriter.currentGroup, null)
                val composeStackTraceFrame = buildTrace.lastOrNull() as ComposeStackTraceFrame?
                val groupOffset: Int? = composeStackTraceFrame?.groupOffset
                // The operation trace is built from the groupOffset of the last writer frame, or
                // from null when the writer trace is empty.
                var buildStackTrace = operationErrorContext.buildStackTrace(groupOffset)
                // The first operation frame is replaced by one that keeps its groupKey, has a null
                // second field and takes the writer's groupOffset. For example, a first frame with
                // key K and a writer offset of 7 becomes frame (K, null, 7), followed by the
                // remaining frames unchanged.
                if (groupOffset != null && !buildStackTrace.isEmpty()) {
                    val composeStackTraceFrame2 = buildStackTrace.first() as ComposeStackTraceFrame
                    val drop = buildStackTrace.drop(1)
                    val groupKey = composeStackTraceFrame2.groupKey
                    buildStackTrace = listOf(ComposeStackTraceFrame(groupKey, null, groupOffset)) + drop
                }
                // Writer frames come first, then the operation frames.
                ComposeStackTrace(buildTrace + buildStackTrace, operationErrorContext.sourceInformationEnabled)
            }
            6 -> {
                val awaiter = arg0 as Awaiter
                val builder = arg1 as Builder
                val intRef = arg2 as Ref.IntRef
                awaiter.cancel()
                val atomicInt: AtomicInteger = builder.headers as AtomicInt
                val element = intRef.element
                var current: Int
                // Compare-and-set loop that retries whenever another thread changed the value
                // between get and compareAndSet. It compares the four bits starting at bit 27 with
                // intRef.element and decrements the whole value only on a match. For example,
                // element 3 and value (3 shl 27) + 5 give (3 shl 27) + 4, while a value whose
                // field holds 2 is written back unchanged.
                do {
                    current = atomicInt.get()
                } while (!atomicInt.compareAndSet(current, if ((current ushr 27 and 0xf) == element) current - 1 else current))
                Unit
            }
            7 -> {
                val function2 = arg0 as Function2<Any?, Any?, Any?>
                val objectRef = arg1 as Ref.ObjectRef<*>
                val verticalRuler = arg2 as VerticalRuler
                val lookaheadCapablePlaceable = objectRef.element as LookaheadCapablePlaceable
                var mutableScatterMap = lookaheadCapablePlaceable._rulerScopes
                // The map and the scope for each ruler are created lazily and then kept, so
                // repeated calls for the same VerticalRuler reuse one ResettableRulerScope.
                if (mutableScatterMap == null) {
                    mutableScatterMap = MutableScatterMap()
                    lookaheadCapablePlaceable._rulerScopes = mutableScatterMap
                }
                var scopeEntry: Any? = mutableScatterMap.get(verticalRuler)
                if (scopeEntry == null) {
                    scopeEntry = ResettableRulerScope(lookaheadCapablePlaceable)
                    mutableScatterMap.set(verticalRuler, scopeEntry)
                }
                val resettableRulerScope = scopeEntry as ResettableRulerScope
                // coordinatesAccessed is reset before every call, so after function2 returns it
                // reflects only accesses made during this call.
                resettableRulerScope.coordinatesAccessed = false
                function2.invoke(resettableRulerScope, verticalRuler)
                Unit
            }
            8 -> {
                val function1 = arg0 as Function1<Any?, Any?>
                val nodeCoordinator = arg1 as NodeCoordinator
                val booleanRef = arg2 as Ref.BooleanRef
                // The layer block writes into this one shared scope, so the shape, clip and
                // outline read below are the ones it just set.
                val reusableGraphicsLayerScope: ReusableGraphicsLayerScope = NodeCoordinator.graphicsLayerScope
                function1.invoke(reusableGraphicsLayerScope)
                // Shape, clip and outline bounds are all compared with the coordinator's cached
                // values before any cache is updated.
                val areEqual = nodeCoordinator.lastShape == reusableGraphicsLayerScope.shape
                val clipChanged = nodeCoordinator.lastClip != reusableGraphicsLayerScope.clip
                val outline: ColorKt = reusableGraphicsLayerScope.shape.createOutline_Pq9zytI(
                    reusableGraphicsLayerScope.size,
                    reusableGraphicsLayerScope.layoutDirection,
                    reusableGraphicsLayerScope.graphicsDensity,
                )
                reusableGraphicsLayerScope.outline = outline
                val boundsUnchanged = nodeCoordinator.graphicsOutlineBoundsCache == outline.bounds
                // booleanRef tells the caller whether the outline bounds differ from the cache; a
                // change to shape or clip alone leaves it false.
                booleanRef.element = !boundsUnchanged
                // The caches are rewritten only when at least one of shape, clip or outline bounds
                // changed.
                if (!areEqual || clipChanged || !boundsUnchanged) {
                    nodeCoordinator.lastShape = reusableGraphicsLayerScope.shape
                    nodeCoordinator.lastClip = reusableGraphicsLayerScope.clip
                    val currentOutline = reusableGraphicsLayerScope.outline
                    // graphicsOutlineBoundsCache takes the raw outline bounds, or Rect.Zero
                    // without an outline. lastOutlineBounds takes the bounds passed through an
                    // IntRect, so its edges are whole numbers, and it stays Rect.Zero when there
                    // is no outline or its bounds are null.
                    var outlineBounds = Rect.Zero
                    nodeCoordinator.graphicsOutlineBoundsCache = currentOutline?.bounds ?: outlineBounds
                    val currentOutline2 = reusableGraphicsLayerScope.outline
                    if (currentOutline2 != null) {
                        val bounds2 = currentOutline2.bounds
                        if (bounds2 != null) {
                            val roundToIntRect: IntRect = HtmlUtils.roundToIntRect(bounds2)
                            outlineBounds = Rect(
                                roundToIntRect.left.toFloat(),
                                roundToIntRect.top.toFloat(),
                                roundToIntRect.right.toFloat(),
                                roundToIntRect.bottom.toFloat(),
                            )
                        }
                    }
                    nodeCoordinator.lastOutlineBounds = outlineBounds
                    // Semantics are invalidated only after an earlier run of the block. Even then,
                    // it happens only when the clip flag changed, or when clipping is on and the
                    // shape changed; the first run never invalidates.
                    if (nodeCoordinator.wasLayerBlockInvoked && (clipChanged || (nodeCoordinator.lastClip && !areEqual))) {
                        nodeCoordinator.layoutNode.invalidateSemantics()
                    }
                }
                // Set after the check above, so that check sees only whether an earlier run
                // happened.
                nodeCoordinator.wasLayerBlockInvoked = true
                Unit
            }
            9 -> {
                val abstractComposeView: View = arg0 as AbstractComposeView
                val attachStateListener = arg1 as View.OnAttachStateChangeListener
                val poolingListener =
                    arg2 as `ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0`
                // Both registrations are undone together, the attach-state listener on the view
                // and the listener in the view's pooling container holder, so neither stays
                // registered.
                abstractComposeView.removeOnAttachStateChangeListener(attachStateListener)
                BundleKt.getPoolingContainerListenerHolder(abstractComposeView).listeners.remove(poolingListener)
                Unit
            }
            // Branches 10 to 12 only cast the captured values and forward them, returning the
            // callee's result.
            10 -> MainActivityKt.lambda_xzAW_B1Ye9pRhgwx83NxhHvChDk(
                arg0 as HomeUiState,
                arg1 as SnapshotStateList<Any?>,
                arg2 as SaveableStateHolder,
            )
            11 -> SettingsScreenKt.lambda_DTiD9YFs1aOpajkeJQGYlgviah0(
                arg0 as CoroutineScope,
                arg1 as MutableState<Any?>,
                arg2 as Context,
            )
            12 -> ShelvesKt.lambda_RbAH6yKmoGkeTtKxIg4EIAOOt7Y(
                arg0 as Function2<Any?, Any?, Any?>,
                arg1 as Kind,
                arg2 as Category,
            )
            else -> VodCoverKt.lambda_st7SXacxGmUia7JwCUrpXsYcqSA(
                arg1 as CoverShortcut,
                arg2 as Function1<Any?, Any?>,
                arg0 as Function2<Any?, Any?, Any?>,
            )
        }
    }
}
