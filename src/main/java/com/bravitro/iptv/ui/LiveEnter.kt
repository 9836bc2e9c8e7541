package com.bravitro.iptv.ui

import androidx.compose.ui.focus.FocusRequester

internal class LiveEnter {
    val req = FocusRequester()

    var fromFullscreen = false
    var pendingAt = 0L
    var ready: () -> Boolean = { false }

    // Focuses right away when ready; otherwise records when the request came in
    fun onEnter() {
        // A throwing focus request falls through and is recorded as pending, like a not-ready one.
        if (ready()) if (runCatching { req.requestFocus() }.isSuccess) return
        pendingAt = System.currentTimeMillis()
    }
}
