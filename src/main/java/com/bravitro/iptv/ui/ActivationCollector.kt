package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bravitro.iptv.data.ActivationState
import com.bravitro.iptv.data.PanelNotice
import com.bravitro.iptv.player.LiveTv
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reage ao estado de ativação: ao expirar/desativar limpa todo o estado volátil e
 * volta para a ativação, se ela ainda não estiver no topo.
 */
class ActivationCollector(
    private val stack: SnapshotStateList<Route>,
    private val reloadJob: MutableState<Job?>,
    private val switching: MutableState<String?>,
    private val askExit: MutableState<Boolean>,
    private val notice: MutableState<PanelNotice?>,
    private val saved: SaveableStateHolder,
) : FlowCollector<ActivationState?> {

    /**
     * A null state does nothing. Any non-null state always clears the in-memory state, even when
     * activation is already showing.
     */
    override suspend fun emit(state: ActivationState?) {
        if (state != null) {
            // Perdeu o acesso (expirou) → limpa tudo na memória.
            LiveTv.close()
            reloadJob.value?.cancel()
            switching.value = null
            askExit.value = false
            notice.value = null
        }
        // The top-of-stack check keeps repeated emissions from stacking a second activation
        // screen.
        if (state != null && stack.lastOrNull() !is Route.Activate) {
            stack.appRootReset(saved, Route.Activate(state))
        }
    }
}
