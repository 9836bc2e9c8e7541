package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Storage

/**
 * Layout principal da interface, gravado no [Storage]. O padrão "pro" fica guardado como null.
 */
object AppLayout {
    var choice: String? by mutableStateOf<String?>(Storage.appLayout)
        private set

    /** Layout Xtream: só vale com [XcStyle.personal] ligado. */
    val isXc: Boolean get() = XcStyle.personal && (choice ?: "pro") == "xc"

    /**
     * Troca o layout principal e grava. Com [reopen], uma troca de fato marca [reopenSettings].
     */
    fun choose(id: String, reopen: Boolean = true) {
        // The default "pro" is stored as null, so default and unset read alike.
        val new = if (id == "pro") null else id
        // Compared before choice is overwritten. The flag is only set here, never cleared.
        if (new != choice && reopen) reopenSettings = true
        choice = new
        Storage.appLayout = new
    }
    var reopenSettings = false
}
