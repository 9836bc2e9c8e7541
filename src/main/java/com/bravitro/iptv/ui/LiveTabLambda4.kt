/*
 * Dispatches a three-argument composable callback by classId: 0 gives liveFocusContent a Boolean,
 * and any other id gives settingsBoxContent a BoxScope.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer

class LiveTabLambda4(val classId: Byte, val flag: Boolean) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(value: Any?, composer: Any?, changed: Any?): Any? = when (classId) {
        0.toByte() -> liveFocusContent(flag, value as Boolean, composer as Composer, changed as Int)
        else -> settingsBoxContent(flag, value as BoxScope, composer as Composer, changed as Int)
    }
}
