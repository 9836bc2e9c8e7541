/*
 * Captures the arguments of a channel row or a component item so that composable can be restarted
 * later, and the public constructor used decides which one.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.bravitro.iptv.data.Stream

class LiveTabLambda5 private constructor(val subject: Any?, val flag: Boolean, val action: () -> Unit, val other: Any?, val modifier: Modifier, val changed: Int, val defaults: Int, val classId: Byte) : Function2<Any?, Any?, Any?> {

    /**
     * The Stream form sets classId 0 and stores otherAction in other.
     */
    constructor(stream: Stream, flag: Boolean, action: () -> Unit, otherAction: () -> Unit, modifier: Modifier, changed: Int, defaults: Int) :
        this(stream, flag, action, otherAction, modifier, changed, defaults, 0.toByte())

    /**
     * The String form sets classId 1, and its argument order differs from the stored field order.
     */
    constructor(text: String, action: () -> Unit, modifier: Modifier, flag: Boolean, otherText: String, changed: Int, defaults: Int) :
        this(text, flag, action, otherText, modifier, changed, defaults, 1.toByte())

    override fun invoke(value: Any?, extra: Any?): Any? = when (classId) {
        // Stored changed and defaults pass through as kept, while the composer and its Int come
        // from this call.
        0.toByte() -> channelRowRestart(subject as Stream, flag, action, other as () -> Unit, modifier, changed, defaults, value as Composer, extra as Int)
        else -> componentsItemRestart(subject as String, action, modifier, flag, other as String, changed, defaults, value as Composer, extra as Int)
    }
}
