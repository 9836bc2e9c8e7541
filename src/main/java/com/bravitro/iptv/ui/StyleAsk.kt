package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Storage

// Diálogo de estilo do menu (estados: novo → feito).
internal object StyleAsk {
    private const val NEW = "novo"
    private const val DONE = "feito"
    private val test by lazy { debugProp("debug.cubo.estilo") }
    /**
     * With the test prop set, an entry saved under another prop value reads as null, so init
     * starts it over as new.
     */
    private val state: String?
        // com a prop de teste, o estado fica gravado prefixado pelo valor dela
        get() = test?.let { t -> Storage.styleAskTest?.takeIf { it.startsWith("$t:") }?.substringAfter(':') }
            ?: if (test == null) Storage.styleAsk else null
    private fun setState(s: String) {
        // While the test prop is set, only the test slot is written and the real state stays
        // untouched.
        test?.let { Storage.styleAskTest = "$it:$s" } ?: run { Storage.styleAsk = s }
    }

    var open by mutableStateOf(false)
        private set

    /** Na entrada da home: abre o diálogo se o estado ainda é "novo". */
    fun onEnter() {
        if (state != NEW) return
        if (XcStyle.personal
                && AppLayout.choice == null
                && !Profiles.isKids // kids nunca pergunta
        ) open = true else setState(DONE)
    }

    // Quem já entrou antes nasce feito; com a prop de teste, nasce novo.
    fun init() {
        if (state != null) return
        setState(if (test == null && Storage.enteredBefore) DONE else NEW)
    }

    fun finish(oldMenu: Boolean) {
        // Does nothing unless the dialog is open, so a repeated call can't change the layout
        // again.
        if (!open) return
        if (oldMenu) AppLayout.choose("xc", false)
        setState(DONE)
        open = false
    }
}
