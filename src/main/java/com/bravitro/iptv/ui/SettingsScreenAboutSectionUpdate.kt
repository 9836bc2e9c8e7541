package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Updater
import kotlinx.coroutines.CancellationException

internal suspend fun checkForUpdate(context: Context, updMsg: MutableState<String?>) {
    // Resetting dismissedCode means a check asked for by hand is not hidden by an earlier
    // dismissal.
    Updater.dismissedCode = 0
    // A failed check says why; only a check that ran lets Updater.available decide the message.
    try { Activation.check(context) } catch (e: Throwable) {
        if (e is CancellationException) throw e
        updMsg.value = friendlyConnectionError(e).replaceFirstChar { it.uppercase() }; return
    }
    updMsg.value = if (Updater.available.value == null) "Você já está na versão mais nova." else null
}
