package com.bravitro.iptv.ui

/** Lambda reading the home state; [id] selects the body that runs. */
class XcHomeLambda16(val state: HomeUiState, val id: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        val homeUiState = this.state
        // Every body gets the HomeUiState captured at construction. Ids outside 0 through 4 run
        // xcHomeLambda9.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda6(homeUiState)
            1 -> liveTabLambda1(homeUiState)
            2 -> MainActivityLambda2(homeUiState)
            3 -> xcHomeLambda7(homeUiState)
            4 -> xcHomeLambda8(homeUiState)
            else -> xcHomeLambda9(homeUiState)
        }
    }
}
