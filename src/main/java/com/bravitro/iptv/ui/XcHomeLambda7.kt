/*
 * Stores a class id, a flags int and two untyped values, and when invoked with a Composer and an
 * Int, routes them to one of ten target functions chosen by the class id. Each branch casts the
 * stored values to that target's parameter types and passes flags unchanged, so a value of the
 * wrong type fails with ClassCastException only when invoked, not at construction.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.PanelPayment
import com.bravitro.iptv.data.Stream

class XcHomeLambda7(
    private val classId: Byte,
    private val flags: Int,
    private val first: Any?,
    private val second: Any?,
) : Function2<Any?, Any?, Any?> {
    /**
     * Fixes the class id to 8. The first positional argument lands in the second field, and branch
     * 8 passes second before first, so the target receives the arguments in this constructor's
     * order.
     */
    constructor(second: Function0<*>, first: Function0<*>, flags: Int) : this(8, flags, first, second)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Ids 0 through 8 each have their own branch; any other byte, negative values included,
        // falls to the last target.
        return when (this.classId) {
            // Casts to generic function types check only the raw Function type, so a mismatched
            // return type is not caught here.
            0.toByte() -> r8lambda_zwsfxnv5T6vHXISivRNe5Gk8ThU(
                first as HomeUiState,
                second as Function0<Unit>,
                flags,
                p1 as Composer,
                p2 as Int
            )
            1.toByte() -> r8lambda_gCxYEmG6xCJl0FkiJK72ezn2OHU(
                first as String,
                second as TextStyle,
                flags,
                p1 as Composer,
                p2 as Int
            )
            2.toByte() -> r8lambda_4n_sYtpedzjWK1OWAQMbrTSU2yg(
                first as PanelPayment,
                second as String,
                flags,
                p1 as Composer,
                p2 as Int
            )
            3.toByte() -> r8lambda_jHcjUmDANFLF7lwFg_bUoELNlws(
                first as Stream,
                second as Modifier,
                flags,
                p1 as Composer,
                p2 as Int
            )
            4.toByte() -> r8lambda_NAEmCMoE7YOtXK8Domkgh7WIPJg(
                first as String,
                second as Function2<Any?, Any?, Unit>,
                flags,
                p1 as Composer,
                p2 as Int
            )
            5.toByte() -> r8lambda_z3o_ha8wH3xXnQrviRUxiXsSxj8(
                first as Function1<Any?, Unit>,
                second as Function1<Any?, Unit>,
                flags,
                p1 as Composer,
                p2 as Int
            )
            6.toByte() -> r8lambda_lKZ_Qils6nPwC38YdGEK_wSEvIk(
                first as Kind,
                second as Function2<Any?, Any?, Unit>,
                flags,
                p1 as Composer,
                p2 as Int
            )
            7.toByte() -> r8lambda_t4v534Yhbytykc_H8fAoyL8ZKv8(
                first as XcTheme,
                second as String,
                flags,
                p1 as Composer,
                p2 as Int
            )
            8.toByte() -> r8lambda_gs1wC7TXYLZOD0RLUkSbX60_mCs(
                second as Function0<Unit>,
                first as Function0<Unit>,
                flags,
                p1 as Composer,
                p2 as Int
            )
            else -> r8lambda__S7JTIZ_tqxpasFoPqPOiPSFxoE(
                first as String,
                second as Function0<Unit>,
                flags,
                p1 as Composer,
                p2 as Int
            )
        }
    }
}
