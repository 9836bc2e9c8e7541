/*
 * Dispatches one drawing callback to one of seven bitmap-drawing functions chosen by classId. It
 * hands each the stored bitmap along with the scope it receives.
 */
package com.bravitro.iptv.ui

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope

// Shared body of the bitmap drawing lambdas; classId selects which one runs.
private class ThemeArtLambda0(
    private val bitmap: ImageBitmap,
    private val classId: Byte,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Values 0, 2, 5 and any other byte cast the argument to DrawScope, while 1, 3 and 4 cast
        // it to CacheDrawScope. The caller must pass the scope type that matches classId, or the
        // cast throws ClassCastException.
        return when (classId) {
            0.toByte() -> `ThemeArt$lambda$2$lambda$0`(bitmap, p1 as DrawScope)
            1.toByte() -> `ThemeArt$lambda$2$lambda$1`(bitmap, p1 as CacheDrawScope)
            2.toByte() -> `FundoFullscreen$lambda$0`(bitmap, p1 as DrawScope)
            3.toByte() -> `FundoFullscreenScaffold$lambda$0`(bitmap, p1 as CacheDrawScope)
            4.toByte() -> `FundoFullscreenScaffold$lambda$1`(bitmap, p1 as CacheDrawScope)
            5.toByte() -> `OpeningBackgroundLayer$lambda$0`(bitmap, p1 as DrawScope)
            else -> `OpeningBackgroundLayer$lambda$1`(bitmap, p1 as DrawScope)
        }
    }
}
