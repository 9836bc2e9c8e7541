package com.bravitro.iptv.ui

/** Lambda taking a position, a callback and the home state; [id] selects the body that runs. */
class XcHomeLambda30(val index: Int, val onOpenLive: Function0<*>, val state: HomeUiState, val id: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        val i2 = this.index
        val function0 = this.onOpenLive
        // Only id 0 runs xcHomeLambda21; every other byte value runs xcHomeLambda22.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda21(i2, function0, this.state)
            else -> xcHomeLambda22(i2, function0, this.state)
        }
    }
}
