package com.bravitro.iptv

import android.app.Application
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Robolectric test of the app as Android starts it (App.onCreate has run). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshFileProvider() {
        // Each test gets new app folders; FileProvider would keep the first test's ones.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }
}
