package com.bravitro.iptv.ui

import android.content.Context

/**
 * Chave + cadências das animações de entrada (abas e assuntos entram um atrás
 * do outro). As propriedades de debug `debug.cubo.fx` (<0|1>), `debug.cubo.abas`
 * e `debug.cubo.assuntos` sobrepõem a preferência gravada e os atrasos.
 */
object Fx {
    var animate = true
        private set
    var tabDelay = 280L
        private set
    var sectionDelay = 220L
        private set

    fun init(context: Context) {
        // Only "1" and "0" force the setting; any other value or no value falls back to the saved
        // preference.
        animate = when (debugProp("debug.cubo.fx")) {
            "1" -> true
            "0" -> false
            else -> XcStyle.animate(context)
        }
        // Non-numeric values leave the default delay in place.
        debugProp("debug.cubo.abas")?.toLongOrNull()?.let { tabDelay = it }
        debugProp("debug.cubo.assuntos")?.toLongOrNull()?.let { sectionDelay = it }
    }
}
