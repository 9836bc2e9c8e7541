package com.bravitro.iptv

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/** Tipo do aparelho (TV ou celular), lido uma vez na abertura do app. */
object DeviceInfo {
    var isTv: Boolean = false
        private set

    fun init(context: Context) {
        val ui = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        isTv = ui?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }
}
