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
        // A new process starts without a navigation stack; these objects outlive a test.
        com.bravitro.iptv.ui.NavMemory.INSTANCE.stack = null
        com.bravitro.iptv.ui.NavMemory.INSTANCE.home = null
        resetComposeDispatchers()
        // Each test gets new app folders; FileProvider would keep the first test's ones.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }


    /**
     * Compose's UI dispatchers (one per JVM, one per thread) keep the Choreographer and the
     * pending-dispatch flags of the test that first used them; Robolectric gives each test a new
     * Choreographer and an empty main queue, so they are pointed at this test's.
     */
    private fun resetComposeDispatchers() {
        val cls = androidx.compose.ui.platform.AndroidUiDispatcher::class.java
        fun reset(d: Any?) {
            if (d !is androidx.compose.ui.platform.AndroidUiDispatcher) return
            val choreographer = android.view.Choreographer.getInstance()
            cls.getDeclaredField("choreographer").apply { isAccessible = true }.set(d, choreographer)
            // Its frame clock keeps its own reference, which animations wait on.
            val clock = d.frameClock
            clock.javaClass.getDeclaredField("choreographer").apply { isAccessible = true }.set(clock, choreographer)
            for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
                cls.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(d, false)
        }
        val interceptor = kotlin.coroutines.ContinuationInterceptor
        reset(androidx.compose.ui.platform.AndroidUiDispatcher.Main[interceptor])
        reset(androidx.compose.ui.platform.AndroidUiDispatcher.CurrentThread[interceptor])
    }
}
