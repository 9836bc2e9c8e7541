/*
 * Stores three captured values, an Int named number, a flags word and a classId. When called with
 * a composer and changed value, it passes them to one of four restart functions chosen by classId
 * and returns that function's result. Three constructors fill the fields: the first fixes classId
 * 0 for restartShelfRail, the list constructor fixes classId 2, and the general one takes classId
 * as an argument.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recomposition callback shared by several composables; classId selects which one runs.
class ShelvesLambda41 : Function2<Composer, Int, Any?> {
    @JvmField val classId: Byte
    @JvmField val number: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val flags: Int
    @JvmField val third: Any?

    constructor(number: Int, title: String, items: ArrayList<*>, flags: Int, onSelect: Function1<*, *>) {
        classId = 0
        this.number = number
        first = title
        second = items
        this.flags = flags
        third = onSelect
    }

    override fun invoke(composer: Composer, changed: Int): Any? {
        return when (classId.toInt()) {
            0 -> restartShelfRail(
                number,
                first as String,
                second as ArrayList<*>,
                flags,
                third as Function1<*, *>,
                composer,
                changed,
            )
            1 -> restartActivationForm(
                first as Function0<*>,
                second as Function2<*, *, *>,
                third as Function1<*, *>,
                number,
                flags,
                composer,
                changed,
            )
            // Passes second before first, so the list stored in second comes ahead of the title.
            2 -> restartComponentsList(
                second as List<*>,
                first as String,
                third as Modifier,
                number,
                flags,
                composer,
                changed,
            )
            else -> restartUpdateDialog(
                first as String,
                second as Function0<*>,
                third as Modifier,
                number,
                flags,
                composer,
                changed,
            )
        }
    }

    /**
     * second is typed as a function, which suits branches 1 and 3, where it is read as a
     * two-argument and a no-argument function. Branch 2 reads second as a List, which the list
     * constructor supplies.
     */
    constructor(first: Any?, second: Function<*>, third: Any?, number: Int, flags: Int, classId: Byte) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.number = number
        this.flags = flags
    }

    constructor(items: List<*>, title: String, modifier: Modifier, number: Int, flags: Int) {
        classId = 2
        second = items
        first = title
        third = modifier
        this.number = number
        this.flags = flags
    }
}
