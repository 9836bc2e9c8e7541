/*
 * Bundles a boolean state and a Stream callback into one untyped function object; the constructor
 * used decides what invoke expects as its argument and which helper receives it.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.bravitro.iptv.data.Stream

// Function1 that either picks a series or builds the series list, chosen by classId
class DetailScreenLambda13 private constructor(
    private val state: MutableState<Boolean>,
    private val function: (Stream) -> Unit,
    private val classId: Int
) : (Any?) -> Any? {
    /**
     * State-first argument order sets classId 1, the LazyListScope branch.
     */
    constructor(state: MutableState<Boolean>, function: (Stream) -> Unit) : this(state, function, 1)
    /**
     * Callback-first order sets classId 0, the Stream branch.
     */
    constructor(function: (Stream) -> Unit, state: MutableState<Boolean>) : this(state, function, 0)
    override fun invoke(param: Any?): Any? {
        return when (classId) {
            0 -> {
                val stream = param as Stream
                onSeriesPick(function, state, stream)
            }
            else -> {
                val list = param as LazyListScope
                buildSeriesList(state, function, list)
            }
        }
    }

}
