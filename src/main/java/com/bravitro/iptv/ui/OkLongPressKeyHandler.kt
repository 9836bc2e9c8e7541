/*
 * Tells a short OK press from a held one using two flags shared across calls: flags[0] means a
 * press is under way and flags[1] means its long action already ran. Keys that are not OK, and
 * actions other than down (0) or up (1), return false.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent

private class OkLongPressKeyHandler(
    private val flags: BooleanArray,
    private val longDelegate: State<() -> Unit>,
    private val clickDelegate: State<() -> Unit>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return invokeOkKey(event.nativeKeyEvent)
    }

    fun invokeOkKey(e: android.view.KeyEvent): Boolean {
        if (!ComponentsKt.isOkKey(Key(e.getKeyCode()))) {
            return false
        }
        when (e.getAction()) {
            0 -> {
                val repeat: Int = e.getRepeatCount()
                val flags = this.flags
                if (repeat == 0) {
                    flags[0] = true
                    flags[1] = false
                } else if (flags[0] && !flags[1]) {
                    flags[1] = true
                    ComponentsKt.okLongPressLong(this.longDelegate).invoke()
                }
                return true
            }
            1 -> {
                val flags2 = this.flags
                val fire: Boolean = flags2[0]
                flags2[0] = false
                if (fire && !flags2[1]) {
                    ComponentsKt.okLongPressClick(this.clickDelegate).invoke()
                }
                // Clearing flags[1] on every up lets the next press fire its long action again.
                flags2[1] = false
                return true
            }
            else -> return false
        }
    }
}
