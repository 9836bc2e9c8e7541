/*
 * Captures the inputs for one of two lazy-list builders and, when invoked with a LazyListScope,
 * passes them to the matching target. Each constructor sets classId and fills the untyped slots
 * third, sixth and seventh with different types, so invoke must cast them back according to
 * classId.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.bravitro.iptv.data.Stream

// Shared lazy-list builder: a shelf row (classId 0) or a detail screen list (classId 1).
class ShelvesLambda77 : Function1<Any?, Any?> {
    /**
     * The second constructor sets 0 and the first sets 1. Any value other than 0 takes the map,
     * context and stream path.
     */
    val classId: Byte
    val list: List<*>
    val index: Int
    /**
     * Holds a Map for id 1 and a third MutableState for id 0.
     */
    val seventh: Any
    val third: Any
    val sixth: Any
    val requester: FocusRequester
    val stateA: MutableState<*>
    val stateB: MutableState<*>

    constructor(
        list: List<*>,
        index: Int,
        map: Map<*, *>,
        context: Context,
        stream: Stream,
        requester: FocusRequester,
        stateA: MutableState<*>,
        stateB: MutableState<*>,
    ) {
        classId = 1
        this.list = list
        this.index = index
        seventh = map
        third = context
        sixth = stream
        this.requester = requester
        this.stateA = stateA
        this.stateB = stateB
    }

    constructor(
        list: List<*>,
        s: String,
        index: Int,
        requester: FocusRequester,
        gate: ParentalGate,
        stateA: MutableState<*>,
        stateB: MutableState<*>,
        stateC: MutableState<*>,
    ) {
        // This path needs three states: stateA and stateB, plus stateC stored in seventh.
        classId = 0
        this.list = list
        this.stateA = stateA
        this.stateB = stateB
        third = s
        this.index = index
        this.requester = requester
        sixth = gate
        seventh = stateC
    }

    override fun invoke(p1: Any?): Any? {
        if (classId.toInt() == 0) {
            val s = third as String
            val gate = sixth as ParentalGate
            val state = seventh as MutableState<*>
            val scope = p1 as LazyListScope
            return `$r8$lambda$fHZXhiM_c0auIbxqvpbGbRQqGRs`(list, stateA, stateB, s, index, requester, gate, state, scope)
        }
        // Every id other than 0 reaches here, and the casts assume the first constructor's layout.
        val map = seventh as Map<*, *>
        val context = third as Context
        val stream = sixth as Stream
        val state = stateB
        val scope = p1 as LazyListScope
        // The arguments are ordered differently from id 0: list and index lead, and the states
        // follow the requester.
        return `$r8$lambda$LKnoVCOukNsWcQ70LY33nC5agE8`(list, index, map, context, stream, requester, stateA, state, scope)
    }
}
