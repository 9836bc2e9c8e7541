/*
 * Holds a single Long and a branch id, and casts the invoke argument to the scope that branch
 * expects. Branch 0 fills the draw scope using the Long as a color. Branch 1 builds a cursor
 * handle image and tints it with the same color. Branch 2 records cursor handle info at
 * Offset(value) in semantics. Any other id resumes a frame awaiter with the Long as the frame
 * time. The file-level suppression lets it reach internal Compose members such as
 * createHandleImage and FrameAwaiter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bravitro.iptv.ui

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Lambdas com um `Long` capturado fundidas numa só classe; `classId` escolhe o corpo.
// O mesmo valor é lido como cor, posição ou tempo de quadro conforme o ramo.
internal class ShelvesLambda83(private val value: Long, private val classId: Byte) :
    Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (classId.toInt()) {
            0 -> drawColorFill(
                value, p1 as DrawScope
            )
            1 -> {
                val scope = p1 as CacheDrawScope
                // The radius is half the cache scope's width, so a 40px-wide handle gets radius
                // 20.
                val radius = scope.size.width / 2f
                val image = scope.createHandleImage(radius)
                // Reads the Long as packed color bits. SrcIn keeps the handle image's shape and
                // replaces its color with that one.
                val tint = BlendModeColorFilter(Color(value.toULong()), BlendMode.SrcIn)
                // Drawing is deferred to the content draw phase with the handle image, radius and
                // tint, and the object is cast to the receiver-lambda type.
                scope.onDrawWithContent(ShelvesLambda24(radius, image, tint, 3.toByte()) as ContentDrawScope.() -> Unit)
            }
            // Offset(value) reads the Long as a packed x/y pair. The block ends in Unit so every
            // branch yields a value.
            2 -> { (p1 as SemanticsPropertyReceiver).set(
                SelectionHandleInfoKey, SelectionHandleInfo(
                    Handle.Cursor, Offset(value), SelectionHandleAnchor.Middle, true
                )
            ); Unit }
            else -> {
                val awaiter = p1 as BroadcastFrameClock.FrameAwaiter<Any?>
                val onFrame = awaiter.onFrame
                // If either onFrame or the continuation is null, the call does nothing.
                if (onFrame != null) {
                    val continuation = awaiter.continuation
                    if (continuation != null) {
                        // runCatching turns an exception from onFrame into a failed resume instead
                        // of letting it escape invoke.
                        continuation.resumeWith(runCatching { onFrame.invoke(value) })
                    }
                }
                Unit
            }
        }
    }
}
