package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Lembra a posição da lista do Xcine (Ondas) entre entradas na seção.
 * Mora no processo.
 */
internal object XcMemory {
    /**
     * Only updated is Compose state. Changing lastOnda or lastBig triggers no recomposition.
     */
    var updated by mutableStateOf(false)
    var lastOnda  = 0
    var lastBig = 0
}
