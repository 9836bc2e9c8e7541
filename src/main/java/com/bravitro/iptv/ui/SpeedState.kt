/*
 * Holds the speed-test screen's values as Compose snapshot state, so any composable that reads
 * them recomposes when they change. Each value is exposed twice: the State object, which can be
 * passed around, and a delegated var for plain reads and writes. down and up are observable float
 * lists. shownPhase is a separate state from phase, so the stage on screen can differ from the
 * current one.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bravitro.iptv.data.SpeedTest

class SpeedState {
    val runningState = mutableStateOf(false); var running by runningState
    val resState = mutableStateOf<SpeedTest.Result?>(null); var res by resState
    val phaseState = mutableStateOf<SpeedTest.Phase?>(null); var phase by phaseState
    val liveState = mutableStateOf<Double?>(null); var live by liveState
    val doneState = mutableFloatStateOf(0f); var done by doneState
    val errorState = mutableStateOf<String?>(null); var error by errorState
    val down = SnapshotStateList<Float>()
    val up = SnapshotStateList<Float>()

    // estágio exibido
    val shownPhaseState = mutableStateOf<SpeedTest.Phase?>(null); var shownPhase by shownPhaseState
}
