package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Compose snapshot state, so writes to these fields and the down/up lists recompose whatever reads
 * them.
 */
internal class SpeedState {
    var running by mutableStateOf(false)
    var res by mutableStateOf<com.bravitro.iptv.data.SpeedTest.Result?>(null)
    var phase by mutableStateOf<com.bravitro.iptv.data.SpeedTest.Phase?>(null)
    var live by mutableStateOf<Double?>(null)
    var done by mutableFloatStateOf(0f)
    var error by mutableStateOf<String?>(null)
    val down = SnapshotStateList<Double>()
    val up = SnapshotStateList<Double>()

    // estágio exibido
    var shownPhase by mutableStateOf<com.bravitro.iptv.data.SpeedTest.Phase?>(null)
}
