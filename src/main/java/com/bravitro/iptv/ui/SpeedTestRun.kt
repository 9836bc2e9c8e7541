package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bravitro.iptv.data.SpeedTest
import kotlinx.coroutines.CancellationException

private fun applySpeedUpdate(
    downSamples: SnapshotStateList<Float>,
    upSamples: SnapshotStateList<Float>,
    shownPhaseState: MutableState<SpeedTest.Phase?>,
    phaseState: MutableState<SpeedTest.Phase?>,
    liveState: MutableState<Double?>,
    doneState: MutableState<Float>,
    resState: MutableState<SpeedTest.Result?>,
    phase: SpeedTest.Phase,
    n: Double?,
    p: Float,
    snap: SpeedTest.Result?,
) {
    // The PING phase keeps the previously shown phase label
    if (phase != SpeedTest.Phase.PING) shownPhaseState.value = phase
    phaseState.value = phase
    liveState.value = n
    doneState.value = p
    resState.value = snap
    // Only non-null readings taken during DOWNLOAD or UPLOAD become chart samples; other phases
    // update the live value alone.
    if (n != null) when (phase) {
        SpeedTest.Phase.DOWNLOAD -> downSamples.add(n.toFloat())
        SpeedTest.Phase.UPLOAD -> upSamples.add(n.toFloat())
        else -> {}
    }
}

internal suspend fun speedTestRun(
    downSamples: SnapshotStateList<Float>,
    upSamples: SnapshotStateList<Float>,
    shownPhaseState: MutableState<SpeedTest.Phase?>,
    phaseState: MutableState<SpeedTest.Phase?>,
    liveState: MutableState<Double?>,
    doneState: MutableState<Float>,
    resState: MutableState<SpeedTest.Result?>,
    errorState: MutableState<String?>,
    runningState: MutableState<Boolean>,
) {
    // Any exception from the test is caught, so the reset below runs whether the test finishes,
    // fails or is cancelled; a cancellation shows no error and is rethrown after it.
    val result = runCatching {
        SpeedTest.run { phase, n, p, snap ->
            applySpeedUpdate(
                downSamples, upSamples, shownPhaseState, phaseState,
                liveState, doneState, resState, phase, n, p, snap
            )
        }
    }
    // The final result replaces the last snapshot; on failure the last snapshot stays shown.
    result.onSuccess { resState.value = it }
    if (result.isFailure && result.exceptionOrNull() !is CancellationException) {
        errorState.value = "Não consegui testar: sem internet ou a conexão caiu."
    }
    // Progress is forced to 1 and the phase cleared even after an error.
    runningState.value = false
    phaseState.value = null
    doneState.value = 1f
    result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
}

/** [speedTestRun] fed with the states of a [SpeedState], as the speed test card calls it. */
internal suspend fun runSpeedTest(st: SpeedState, dl: SnapshotStateList<Float>, ul: SnapshotStateList<Float>) =
    speedTestRun(dl, ul, st.shownPhaseState, st.phaseState, st.liveState, st.doneState, st.resState, st.errorState, st.runningState)
