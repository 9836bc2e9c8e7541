/*
 * Holds four captured values, a flags word and a classId, and when called with a composer and
 * changed value re-runs one of seven composables chosen by classId. Branches 0, 4, 5 and 6 pass
 * the values to restart functions along with the stored flags and the incoming changed value, and
 * return their result. Branches 1 to 3 call a library composable directly, build their flags from
 * the stored flags alone, and return Unit.
 */
package com.bravitro.iptv.ui

import androidx.activity.compose.ComposeBackHandler
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider.SessionImpl
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.material3.AlertDialogKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import androidx.core.viewtree.ViewTree
import androidx.lifecycle.LifecycleOwner
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind

// Recomposition callback shared by several composables; classId selects which one runs.
class ShelvesLambda40 : Function2<Composer, Int, Any?> {
    @JvmField val classId: Byte
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val fourth: Any?
    @JvmField val third: Any?
    @JvmField val flags: Int

    /**
     * Stores owner in fourth and effects in third, where branch 3 reads them. classId is fixed at
     * 3 because the general constructor types fourth as a function, not a LifecycleOwner.
     */
    constructor(
        enabled: Boolean?,
        handler: ComposeBackHandler,
        owner: LifecycleOwner,
        effects: Function1<*, *>,
        flags: Int,
    ) {
        classId = 3
        first = enabled
        second = handler
        fourth = owner
        third = effects
        this.flags = flags
    }

    override fun invoke(composer: Composer, changed: Int): Any? {
        return when (classId.toInt()) {
            0 -> restartKindCategoryShelf(
                first as Kind,
                second as Category,
                third as Function1<*, *>,
                fourth as Function2<*, *, *>,
                flags,
                composer,
                changed,
            )
            1 -> {
                // Sets bit 0 of the stored flags before calling updateChangedFlags, so stored
                // flags of 6 go in as 7.
                AlertDialogKt.BasicAlertDialog(
                    first as Function0<*>,
                    second as Modifier,
                    third as DialogProperties,
                    fourth as ComposableLambdaImpl,
                    composer,
                    Updater.updateChangedFlags(flags or 1),
                )
                Unit
            }
            // Unlike branches 1 and 3, this branch sets bit 0 on the result of updateChangedFlags
            // rather than on its input. The stored first value is itself the callable and receives
            // the other three values as arguments.
            2 -> {
                (first as ComposableLambdaImpl).invoke(
                    second as SessionImpl,
                    third as TextContextMenuDataProvider,
                    fourth as Function0<*>,
                    composer,
                    Updater.updateChangedFlags(flags) or 1,
                )
                Unit
            }
            3 -> {
                // first is cast to a nullable Boolean, so a null enabled value passes through,
                // while a null in second or fourth makes its non-null cast throw.
                ViewTree.LifecycleStartEffect(
                    first as Boolean?,
                    second as ComposeBackHandler,
                    fourth as LifecycleOwner,
                    third as Function1<*, *>,
                    composer,
                    Updater.updateChangedFlags(flags or 1),
                )
                Unit
            }
            4 -> restartComponentsLabel(
                first as String,
                second as String,
                third as Modifier,
                fourth as Function0<*>,
                flags,
                composer,
                changed,
            )
            5 -> restartSettingsField(
                first as String,
                second as String,
                third as Function1<*, *>,
                fourth as Function1<*, *>,
                flags,
                composer,
                changed,
            )
            else -> restartVodCover(
                first as CoverShortcut,
                second as List<*>,
                third as Modifier,
                fourth as Function0<*>,
                flags,
                composer,
                changed,
            )
        }
    }

    /**
     * fourth must be a function here, and classId is stored as given. Any value outside 0 to 5
     * selects restartVodCover.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Function<*>, flags: Int, classId: Byte) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.flags = flags
    }
}
