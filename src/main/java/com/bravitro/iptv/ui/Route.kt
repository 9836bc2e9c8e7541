/*
 * Lists the app's screen destinations as a closed set, so a `when` over Route can cover every
 * case; routes carrying data are data classes compared by field values.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.ActivationState
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Stream

/** Navigation routes. Routes without arguments are objects. */
sealed class Route {
    data object Splash : Route()
    data object Home : Route()
    data class Activate(
        val state: ActivationState? = null,
        val error: String? = null,
    ) : Route()
    /**
     * The kids flag defaults to false, so callers name it only when it is true.
     */
    data class CategoryGrid(
        val kind: Kind,
        val category: Category,
        val kids: Boolean = false,
    ) : Route()
    data class Detail(val stream: Stream, val kids: Boolean = false) : Route()
    data class Offline(val error: String? = null) : Route()
}
