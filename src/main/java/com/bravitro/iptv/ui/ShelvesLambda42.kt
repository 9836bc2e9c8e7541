/*
 * Maps a one-argument focus callback onto a captured FocusRequester. classIds 0 and 2 expect a
 * FocusEnterExitScope, while 1 and every value other than 0 to 2 expect FocusProperties. classId
 * picks which shelves or settings handler receives the requester and the argument.
 */
package com.bravitro.iptv.ui

import androidx.compose.ui.focus.FocusEnterExitScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

// Focus callback over a requester shared by several screens; classId selects which one runs.
class ShelvesLambda42(
    @JvmField val requester: FocusRequester,
    @JvmField val classId: Byte,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (classId.toInt()) {
            0 -> onShelvesFocusEnter(requester, p1 as FocusEnterExitScope)
            1 -> settingsFocusProperties(requester, p1 as FocusProperties)
            2 -> onSettingsFocusEnter(requester, p1 as FocusEnterExitScope)
            else -> shelvesFocusProperties(requester, p1 as FocusProperties)
        }
    }
}
