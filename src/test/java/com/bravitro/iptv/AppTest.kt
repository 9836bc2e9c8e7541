package com.bravitro.iptv

import android.app.Application
import com.bravitro.iptv.data.Storage
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Robolectric test with the app's storage ready, as App.onCreate leaves it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // App itself does not compile yet
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStorage() {
        DeviceInfo.init(app)
        Storage.init(app)
        // Each test gets new app folders; FileProvider would keep the first test's ones.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }
}
