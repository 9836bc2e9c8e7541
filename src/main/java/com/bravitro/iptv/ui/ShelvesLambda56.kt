/*
 * Bundles two captured values with a classId and, when invoked with no arguments, casts them to
 * the types the selected branch expects and forwards them to one of thirteen targets, returning
 * that target's result. The classId alone decides how first and second are read, so the creator of
 * an instance must pair each id with values of the matching types.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.AppUpdate
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.PanelNotice

// Shared no-argument lambda: classId selects which captured call runs.
class ShelvesLambda56(
    val first: Any?,
    val second: Any?,
    val classId: Byte,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Ids 0 through 11 each pick a target. A value that does not match its id's casts throws
        // ClassCastException here at invoke time, not at construction.
        when (classId.toInt()) {
            0 -> return `$r8$lambda$_3D7eoju7aGjjbfzPzaY9lJIIck`(first as Function1<Any?, Any?>, second as Category)
            1 -> return `$r8$lambda$zTE66_fzCb13_DUbjIRBJTQHb_U`(first as SSec, second as MutableState<*>)
            2 -> return `$r8$lambda$BLFhAYuS8AbKnX_I_69p_12sR1A`(first as kotlinx.coroutines.CoroutineScope, second as androidx.compose.runtime.MutableIntState)
            3 -> return `$r8$lambda$p4oWy3TUNt_b86Mdk3Hv0Oq05pU`(first as String, second as Function0<Any?>)
            4 -> return `$r8$lambda$smQTC_trAVqftgS_kEF7Yw__qfU`(first as List<*>, second as MutableState<*>)
            // Cases 5 and 11 pass second before first, so the MutableState becomes the leading
            // argument.
            5 -> return `$r8$lambda$ONxLT_AKti1qfUWGe8igv8mQueM`(second as MutableState<*>, first as String)
            6 -> return `$r8$lambda$zHJ8WrxMg0e0ugwwovh2Db7k9IE`(first as android.content.Context, second as String)
            7 -> return `$r8$lambda$NCnaTq7Ij5fnq_T2pmLU4NE3yU4`(first as androidx.compose.runtime.snapshots.SnapshotStateList<*>, second as androidx.compose.runtime.saveable.SaveableStateHolderImpl)
            8 -> return `$r8$lambda$9_qOkISFf27rG0XhKGvMZeWWd_4`(first as PanelNotice, second as MutableState<*>)
            9 -> return `$r8$lambda$2_Kz6qjEUUQ28I5yJLhY84oEzwA`(first as ParentalGate, second as Function0<Any?>)
            10 -> return `$r8$lambda$_V3gzZNy1Px1gHoDmJ4CQJf_Iic`(first as androidx.compose.runtime.MutableIntState, second as MutableState<*>)
            11 -> return `$r8$lambda$12RK2qaJDIek_7mkGxIT0snNXoc`(second as MutableState<*>, first as Function1<Any?, Any?>)
        }
        // Every id not matched above, not only 12, falls through to here, so an unexpected id
        // fails on the AppUpdate cast instead of returning nothing.
        return `$r8$lambda$Gdikpr8KOkhRf7NuZ9ZUTf04v9g`(first as AppUpdate, second as MutableState<*>)
    }
}
