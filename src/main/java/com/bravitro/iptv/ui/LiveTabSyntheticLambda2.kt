/*
 * Adapts a three-argument callback that passes the captured Stream to one of two functions.
 * classId 0 calls into LiveTabKt and any other id calls into VodCoverKt.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Stream

/** Function object shared by two composable lambdas; [classId] selects which body runs. */
public class LiveTabSyntheticLambda2(
    public val stream: Stream,
    public val classId: Byte,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * The arguments arrive untyped and are cast to Boolean, Composer and Int before dispatch, so a
     * wrong argument type fails here whichever branch is selected.
     */
    override fun invoke(booleanArg: Any?, composerArg: Any?, intArg: Any?): Any? {
        val booleanValue = booleanArg as Boolean
        val composer = composerArg as Composer
        val intValue = intArg as Int
        return when (classId.toInt()) {
            0 -> LiveTabKt.lambda_lOt1mihDq4tMbdr62x9K_XgoWQs(
                stream,
                booleanValue,
                composer,
                intValue,
            )
            else -> VodCoverKt.lambda_lRunhGdRzIjM5odUsZlHktsKeTk(
                stream,
                booleanValue,
                composer,
                intValue,
            )
        }
    }
}
