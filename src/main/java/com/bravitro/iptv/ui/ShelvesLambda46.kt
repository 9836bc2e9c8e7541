package com.bravitro.iptv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImagePainter

// Callback over a list and a state shared by several screens; classId selects which one runs.
class ShelvesLambda46(
    @JvmField val list: List<*>,
    @JvmField val state: MutableState<*>,
    @JvmField val classId: Byte,
) : Function1<Any?, Any?> {

    /**
     * p1 must be a boxed Dp for classId 0 and an AsyncImagePainter.State.Error for any other
     * classId.
     */
    override fun invoke(p1: Any?): Any? {
        return when (classId.toInt()) {
            0 -> shelvesWidthChanged(list, state, p1 as Dp)
            else -> onDetailImageError(list, state, p1 as AsyncImagePainter.State.Error)
        }
    }
}
