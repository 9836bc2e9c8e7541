/*
 * Forwards stored index, state and tile to one of two targets: class id 0 picks the first, every
 * other id the second.
 */
package com.bravitro.iptv.ui

class XcHomeLambda8(
    private val index: Int,
    private val state: HomeUiState,
    private val tile: XcTile,
    private val classId: Byte,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (this.classId) {
            0.toByte() -> r8lambda_dF7PJfeZ06ZpjtRP_rmqdUNrxWo(index, state, tile)
            else -> r8lambda_3llKwiST9WYyMjBNwwh1ZEbIoiM(index, state, tile)
        }
    }
}
