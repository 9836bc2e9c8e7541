/*
 * Packs the captures of two different bodies that fill a LazyListScope into one function, one
 * forwarding to ShelvesKt and the other to LiveOverlayKt. Each constructor sets classId and stores
 * its values in the shared untyped slots in its own layout, and invoke casts the slots back by
 * that layout. Moving a value to another slot in a constructor without changing the matching casts
 * makes invoke throw ClassCastException.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.player.LiveOverlayKt
import com.bravitro.iptv.player.LiveOverlayState

// The captured slots hold different values depending on which constructor set classId.
class ShelvesKtExternalSyntheticLambda2 : (Any?) -> Any? {
    /**
     * Fixed by the constructor chosen: 1 for the FocusRequester layout, 0 for the Kind layout;
     * invoke treats any value but 0 like 1.
     */
    val classId: Byte
    val items: List<*>
    val captured2: Any?
    val captured5: Any?
    val captured1: Any?
    val state: MutableState<*>
    val captured3: Any?
    val captured4: Any?
    val captured6: Any?

    constructor(
        list: List<*>,
        requester: FocusRequester,
        gate: ParentalGate,
        function: Function0<*>,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: LiveOverlayState,
    ) {
        classId = 1
        items = list
        captured2 = requester
        captured5 = gate
        captured1 = function
        this.state = state
        captured3 = state1
        captured4 = state2
        captured6 = state3
    }

    override fun invoke(arg: Any?): Any? {
        return when (classId.toInt()) {
            0 -> {
                // These casts follow the second constructor, where captured1 is an ArrayList and
                // captured6 a Kind; items and state are typed fields shared by both layouts, so
                // they are passed without casts.
                val list = captured1 as ArrayList<*>
                val list1 = captured2 as List<*>
                val function = captured3 as Function1<*, *>
                val function1 = captured4 as Function2<*, *, *>
                val list2 = captured5 as List<*>
                val kind = captured6 as Kind
                val scope = arg as LazyListScope
                ShelvesKt.`shelvesLambda$lambda$48$lambda$47$lambda$46`(
                    items, list, list1, function, function1, list2, kind, state, scope
                )
            }
            else -> {
                // These casts follow the first constructor: captured1 holds the Function0 and
                // captured6 the LiveOverlayState, slots the other layout fills with an ArrayList
                // and a Kind.
                val requester = captured2 as FocusRequester
                val gate = captured5 as ParentalGate
                val function = captured1 as Function0<*>
                val state1 = captured3 as MutableState<*>
                val state2 = captured4 as MutableState<*>
                val overlayState = captured6 as LiveOverlayState
                val scope = arg as LazyListScope
                LiveOverlayKt.`liveOverlayLambda$lambda$30$lambda$29$lambda$22$lambda$21`(
                    items, requester, gate, function, state, state1, state2, overlayState, scope
                )
            }
        }
    }

    constructor(
        list: List<*>,
        list1: ArrayList<*>,
        list2: List<*>,
        function: Function1<*, *>,
        function1: Function2<*, *, *>,
        list3: List<*>,
        kind: Kind,
        state: MutableState<*>,
    ) {
        classId = 0
        items = list
        captured1 = list1
        captured2 = list2
        captured3 = function
        captured4 = function1
        captured5 = list3
        captured6 = kind
        this.state = state
    }
}
