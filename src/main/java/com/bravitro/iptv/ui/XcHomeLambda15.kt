package com.bravitro.iptv.ui

/** Lambda wrapping a callback; [id] selects the body that runs. */
class XcHomeLambda15(val function: Function0<*>, val id: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        val function0 = this.function
        // The callback is passed on, not called, here. Ids above 3 and negative ids all reach
        // StyleAskLambda1.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda5(function0)
            1 -> DetailScreenLambda1(function0)
            2 -> expiryNoticeLambda4(function0)
            3 -> SettingsScreenLambda7(function0)
            else -> StyleAskLambda1(function0)
        }
    }
}
