/*
 * Holds the arguments of a titled section call: text, theme, modifier, color and two changed
 * masks. When invoked with a composer and an int, it forwards all of them, plus those two, to the
 * SectionTitle or Divider recomposition function.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Shared recomposition lambda for the titled section composables; classId selects the target.
private class ThemeArtLambda13(
    private val text: String,
    private val theme: XcTheme,
    private val modifier: Modifier,
    private val color: Color,
    private val changed: Int,
    private val changed1: Int,
    private val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // p1 must be a Composer and p2 an Int, or the casts throw ClassCastException.
        val composer = p1 as Composer
        val force = p2 as Int
        // classId 0 selects SectionTitle, and every other value, negative bytes included, selects
        // Divider. Both targets receive the same eight arguments in the same order.
        return when (classId) {
            0.toByte() ->
                `SectionTitle$lambda$0`(
                    text,
                    theme,
                    modifier,
                    color,
                    changed,
                    changed1,
                    composer,
                    force,
                )
            else ->
                `Divider$lambda$0`(
                    text,
                    theme,
                    modifier,
                    color,
                    changed,
                    changed1,
                    composer,
                    force,
                )
        }
    }
}
