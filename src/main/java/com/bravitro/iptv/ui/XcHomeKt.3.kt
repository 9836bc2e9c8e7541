package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

private inline fun MutableState<String>.component1(): String {
    return value
}

private inline fun MutableState<String>.component2(s: String) {
    value = s
}

private fun Function0<Unit>.restartXcUpdating(i: Int, composer: Composer, i1: Int): Unit {
    // OR-ing in 1 sets the force bit in the changed flags, so the restarted XcUpdating recomposes
    // instead of skipping.
    XcUpdating(this, composer, Updater.updateChangedFlags(i or 1))
}

private fun Modifier.acrossCorners(i: Int, list: List<FocusRequester>): Modifier {
    // Indices other than 5 and 6 get no focus overrides.
    return focusProperties { linkCorners(i, list, this) }
}

// Lets focus move right from tile 5 to tile 6 and left from tile 6 to tile 5.
private fun linkCorners(i: Int, list: List<FocusRequester>, focusPropertiesScope: FocusProperties): Unit {
    // The list must hold at least seven requesters, or get(6) throws.
    if (i == 5) {
        focusPropertiesScope.right = list.get(6)
    }
    if (i == 6) {
        focusPropertiesScope.left = list.get(5)
    }
}

fun xcContentsChanged(): Unit {
    XcMemory.updated = false
}

private fun xcSuffix(): String? {
    return null
}
