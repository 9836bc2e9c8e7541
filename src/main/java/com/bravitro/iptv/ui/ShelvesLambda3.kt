/*
 * Holds up to three captured values and a flags word so that one callback taking a Composer and a
 * changed value can re-run any of seven composable entry points. classId is fixed at construction
 * and picks the entry point, which also decides how first, second and third are cast. Each branch
 * passes on the stored flags with the composer and changed value it receives, and returns that
 * entry point's result. If the stored values don't match the types a branch expects, the cast
 * throws when the callback runs.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.bravitro.iptv.data.ActivationState
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Stream

// Recomposition callback shared by several screens; classId selects which one runs.
class ShelvesLambda3(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val flags: Int,
    @JvmField val classId: Byte,
) : Function2<Composer, Int, Any?> {

    /**
     * Puts onSelect in second and onBack in third, the reverse of the parameter order, because
     * branch 3 reads second as a one-argument function and third as a no-argument function. It
     * also fixes classId at 3.
     */
    constructor(list: List<*>, onBack: Function0<*>, onSelect: Function1<*, *>, flags: Int) :
        this(list, onSelect, onBack, flags, 3)

    override fun invoke(composer: Composer, changed: Int): Any? {
        // Any classId other than 0 through 5, such as 6 or -1, falls through to restartXcHome.
        return when (classId.toInt()) {
            0 -> restartKindShelf(
                first as Kind,
                second as Function1<*, *>,
                third as Function2<*, *, *>,
                flags,
                composer,
                changed,
            )
            1 -> restartActivationStatus(
                first as ActivationState,
                second as String,
                third as Function0<*>,
                flags,
                composer,
                changed,
            )
            2 -> restartActivationCode(
                first as String,
                second as String,
                third as Function0<*>,
                flags,
                composer,
                changed,
            )
            3 -> restartDetailList(
                first as List<*>,
                third as Function0<*>,
                second as Function1<*, *>,
                flags,
                composer,
                changed,
            )
            4 -> restartLiveStreamItem(
                first as Stream,
                second as Modifier,
                third as Function0<*>,
                flags,
                composer,
                changed,
            )
            5 -> restartOfflineScreen(
                first as String,
                second as Function0<*>,
                third as Function2<*, *, *>,
                flags,
                composer,
                changed,
            )
            else -> restartXcHome(
                first as HomeUiState,
                second as Function0<*>,
                third as XcTheme,
                flags,
                composer,
                changed,
            )
        }
    }
}
