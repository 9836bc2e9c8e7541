/*
 * With BrandState.name emptied first, init on the Robolectric application must set the name to
 * IPTV and the primary colour to the value asserted below.
 */
package com.bravitro.iptv.ui

import androidx.compose.ui.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandStateTest {
    @Test
    fun withoutBrandTheAppsOwnNameAndColourLoadFromResources() {
        BrandState.name = ""
        BrandState.init(RuntimeEnvironment.getApplication())
        assertEquals("IPTV", BrandState.name)
        assertEquals(Color(0xFFE50914), BrandState.primary)
    }
}
