package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Updater

internal suspend fun checkForUpdate(context: Context, updMsg: MutableState<String?>) {
    // Resetting dismissedCode means a check asked for by hand is not hidden by an earlier
    // dismissal.
    Updater.dismissedCode = 0
    // Any failure is ignored, and the message then depends only on Updater.available.
    try { Activation.check(context) } catch (e: Throwable) {}
    updMsg.value = if (Updater.available.value == null) "Você já está na versão mais nova." else null
}
