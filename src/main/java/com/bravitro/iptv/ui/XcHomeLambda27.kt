package com.bravitro.iptv.ui

import androidx.compose.ui.focus.FocusProperties

/** Lambda setting focus properties from a list and a position; [id] selects the body that runs. */
class XcHomeLambda27 private constructor(val id: Byte, val index: Int, val list: List<*>) : Function1<Any?, Any?> {

    /**
     * Fixes id 0, so the body is always xcHomeLambda18.
     */
    constructor(i: Int, list: List<*>) : this(0, i, list)

    /**
     * Takes the list before the position, plus an explicit id. Ids other than 0 and 1 run
     * xcHomeLambda20.
     */
    constructor(list: List<*>, i: Int, b: Byte) : this(b, i, list)

    override fun invoke(obj: Any?): Any? {
        val i = this.index
        val items = this.list
        val focusProperties = obj as FocusProperties
        return when (this.id.toInt()) {
            0 -> xcHomeLambda18(i, items, focusProperties)
            1 -> xcHomeLambda19(i, items, focusProperties)
            else -> xcHomeLambda20(i, items, focusProperties)
        }
    }
}
