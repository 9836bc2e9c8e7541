/*
 * Adds one to a shared Compose integer state, which notifies any composables reading it.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableIntState

internal fun incrementCheckNow(checkNow: MutableIntState) {
    checkNow.value = checkNow.value + 1
}
