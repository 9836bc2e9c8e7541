/*
 * Captures a stream, text, click callback and display values so a composable can later be called
 * as a plain (Composer, Int) function.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Stream

// Function2 (Composer, Int) that composes one of two screens, chosen by classId
class DetailScreenLambda21(
    private val stream: Stream,
    private val text: String,
    private val onClick: (Stream) -> Unit,
    private val flag: Boolean,
    private val count: Int,
    private val count1: Int,
    private val classId: Byte
) : (Composer, Int) -> Any? {
    override fun invoke(composer: Composer, int: Int): Any? {
        return when (classId.toInt()) {
            // The composer and int pass through untouched; only classId 0 gets ScreenA, every
            // other value gets ScreenB.
            0 -> ScreenA(stream, text, onClick, flag, count, count1, composer, int)
            else -> ScreenB(stream, text, onClick, flag, count, count1, composer, int)
        }
    }

}
