/*
 * Dispatches one Function2 call to one of nineteen composable bodies spread over several screens,
 * chosen by the byte id fixed at construction. The first argument is cast to Composer and the
 * second to Int, and both go, with the stored index, to the chosen body, whose result is returned
 * unchanged.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import com.bravitro.iptv.player.liveTvLambda1
import com.bravitro.iptv.player.liveTvLambda2
import com.bravitro.iptv.player.liveTvLambda3
import com.bravitro.iptv.player.liveTvLambda4

/** Composable restart lambda shared by several screens; [id] selects the body that runs. */
class XcHomeLambda13(val index: Int, val id: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as Composer
        val intValue = obj2 as Int
        val i = this.index
        // Ids 0 to 17 map one to one to a body; any other id, including a negative byte, falls to
        // the else branch and runs xcHomeLambda3 rather than failing.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda1(i, composer, intValue)
            1 -> liveTvLambda1(i, composer, intValue)
            2 -> liveTvLambda2(i, composer, intValue)
            3 -> liveTvLambda3(i, composer, intValue)
            4 -> liveTvLambda4(i, composer, intValue)
            5 -> expiryNoticeLambda1(i, composer, intValue)
            6 -> expiryNoticeLambda2(i, composer, intValue)
            7 -> expiryNoticeLambda3(i, composer, intValue)
            8 -> homeScreenLambda1(i, composer, intValue)
            9 -> libraryTabsLambda1(i, composer, intValue)
            10 -> MainActivityLambda1(i, composer, intValue)
            11 -> ProfilesUiLambda1(i, composer, intValue)
            12 -> SettingsScreenLambda1(i, composer, intValue)
            13 -> SettingsScreenLambda2(i, composer, intValue)
            14 -> SettingsScreenLambda3(i, composer, intValue)
            15 -> SettingsScreenLambda4(i, composer, intValue)
            16 -> ThemeArtLambda1(i, composer, intValue)
            17 -> xcHomeLambda2(i, composer, intValue)
            else -> xcHomeLambda3(i, composer, intValue)
        }
    }
}
