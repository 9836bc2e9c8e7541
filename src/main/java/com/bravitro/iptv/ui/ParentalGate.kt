package com.bravitro.iptv.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Parental

/**
 * Proteção parental: quando a chave está bloqueada, a ação fica em [pending]
 * até o PIN ser tratado.
 */
@Stable
class ParentalGate {
    internal var pending by mutableStateOf<(() -> Unit)?>(null)

    /** Executa [action] agora se [key] não estiver bloqueada; senão a guarda em [pending]. */
    fun guard(key: String, action: () -> Unit) {
        // Only one action waits at a time: a newer blocked call replaces the earlier pending one.
        if (Parental.locked(key)) pending = action else action()
    }
}

/** true when [categoryName] is free; a locked one asks for the PIN instead (its success unlocks). */
fun requireParentalGate(categoryName: String, gate: ParentalGate): Boolean {
    if (!Parental.locked(categoryName)) return true
    gate.guard(categoryName) {}
    return false
}
