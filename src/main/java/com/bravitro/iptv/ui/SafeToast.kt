/*
 * Shows a toast built on the application context. On API level 25 only, reflection swaps the
 * toast's internal handler for a wrapper that swallows WindowManager.BadTokenException; any
 * failure in that swap or in show() is ignored.
 */
package com.bravitro.iptv.ui

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.widget.Toast
import android.view.WindowManager

object SafeToast {
    fun show(context: Context, message: CharSequence, long: Boolean = false) {
        val appContext = context.applicationContext ?: context
        val toast = Toast.makeText(appContext, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // If either private field is missing, the catch below skips the wrap and the toast
                // stays unchanged.
                val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
                val tn = tnField.get(toast)
                if (tn != null) {
                    val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
                    val original = handlerField.get(tn) as Handler
                    // Runs on the original looper and forwards each message, dropping only
                    // BadTokenException.
                    val safe = object : Handler(original.looper) {
                        override fun handleMessage(msg: Message) {
                            try { original.handleMessage(msg) } catch (_: WindowManager.BadTokenException) {}
                        }
                    }
                    handlerField.set(tn, safe)
                }
            } catch (_: Throwable) { /* best effort; ignore */ }
        }
        try { toast.show() } catch (_: Throwable) { /* ignore */ }
    }
}
