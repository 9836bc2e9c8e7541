/*
 * Adapts a two-argument callback so that the captured HomeUiState and changed value reach one of
 * two functions in LiveTabKt, together with the Composer and Int passed at call time. classId 0
 * picks one function and any other id the other.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

/** Function object shared by two composable lambdas; [classId] selects which body runs. */
public class LiveTabSyntheticLambda25(
    public val state: HomeUiState,
    public val changed: Int,
    public val classId: Byte,
) : (Any?, Any?) -> Any? {
    override fun invoke(composerArg: Any?, intArg: Any?): Any? {
        val composer = composerArg as Composer
        val intValue = intArg as Int
        return when (classId.toInt()) {
            0 -> LiveTabKt.lambda_gBqi0qvthUOckpujvLXPNhaF9Zc(
                state,
                changed,
                composer,
                intValue,
            )
            else -> LiveTabKt.lambda_ULA8onlnVWOhty1wDXEc_1nU3_I(
                state,
                changed,
                composer,
                intValue,
            )
        }
    }
}
