/*
 * Re-invokes one of three modifier-taking recomposition functions, chosen by classId, with the
 * captured modifier and changed mask. The composer and the forced-update int arrive as the
 * lambda's two arguments.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Shared recomposition lambda for composables taking a modifier; classId selects the target.
private class ThemeArtLambda12(
    private val modifier: Modifier,
    private val changed: Int,
    private val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // The argument order matters: p1 must be a Composer and p2 an Int, or these casts throw
        // ClassCastException.
        val composer = p1 as Composer
        val force = p2 as Int
        // Any classId other than 0 or 1 reaches the ActivationScreen target, so 2 and 7 both land
        // there.
        return when (classId) {
            0.toByte() -> `xciptvTheme$lambda$0`(modifier, changed, composer, force)
            1.toByte() ->
                com.bravitro.iptv.player.`LiveOverlay$lambda$0`(
                    modifier,
                    changed,
                    composer,
                    force,
                )
            else ->
                com.bravitro.iptv.ui.`ActivationScreen$lambda$0`(
                    modifier,
                    changed,
                    composer,
                    force,
                )
        }
    }
}
