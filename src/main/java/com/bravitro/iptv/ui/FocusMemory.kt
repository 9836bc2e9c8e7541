/*
 * Only pending is Compose state, so writing it recomposes its readers; clicked is a plain field.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Memória de foco no escopo do processo. */
object FocusMemory {
    var pending: String? by mutableStateOf(null)
    var clicked: String? = null
}
