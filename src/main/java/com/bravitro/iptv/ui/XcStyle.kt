package com.bravitro.iptv.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.bravitro.iptv.data.Storage

object XcStyle {
    /**
     * The client's colour applies only when personal is true and colorChoice is set. Otherwise
     * BrandState.temaCor is used.
     */
    val theme: XcTheme get() = xcTheme((if (personal) colorChoice else null) ?: BrandState.temaCor)

    /**
     * These start from Storage. Null means the client picked nothing, so the brand value applies.
     */
    var visualChoice by mutableStateOf<String?>(Storage.xcVisual)
    var colorChoice by mutableStateOf<String?>(Storage.xcThemeColor)
    var bgChoice    by mutableStateOf<String?>(Storage.themeBg)

    /**
     * Animações de fundo: ligam em Android 8+ com memória suficiente e
     * desligam em aparelho de pouca RAM. O resultado fica guardado.
     * Para forçar, use `debug.cubo.ondas` (1/0) via adb.
     */
    fun animate(context: Context): Boolean {
        // The result is decided once per process. Later changes to the property or to memory are
        // ignored.
        animateCache?.let { return it }

        val p = debugProp("debug.cubo.ondas")
        // Any value other than "1" or "0" falls through to the device check.
        if (p == "1" || p == "0") return (p == "1").also { animateCache = it }

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo().also(am::getMemoryInfo)
        // This needs API 26+, a device that is not low-RAM, and at least 1_500_000_000 bytes of
        // total memory.
        val ok = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !am.isLowRamDevice &&
            mi.totalMem >= 1_500_000_000L
        animateCache = ok
        return ok
    }

    private var animateCache: Boolean? = null

    private val isXc: Boolean get() = AppLayout.isXc

    /**
     * As escolhas do cliente (visual, cor e fundo) só valem se a marca
     * permitir (`clientePersonaliza`); `debug.cubo.personaliza=0` desliga.
     */
    internal val personal: Boolean
        get() = BrandState.clientePersonaliza && debugProp("debug.cubo.personaliza") != "0"

    /**
     * Each choose method sets the state and persists to Storage. The key is not validated here.
     */
    fun chooseVisual(key: String) {
        visualChoice = key
        Storage.xcVisual = key
    }
    fun chooseColor(key: String) { colorChoice = key; Storage.xcThemeColor = key }
    fun chooseBg(key: String)    { bgChoice = key;    Storage.themeBg = key }

    /**
     * Volta para o padrão do revendedor: limpa as escolhas do cliente
     * (também no `Storage`) e volta o layout para "pro".
     */
    fun useResellerDefault() {
        // State and Storage are cleared together, so the next launch also starts on the reseller
        // defaults.
        visualChoice = null; colorChoice = null; bgChoice = null
        Storage.xcVisual = null; Storage.xcThemeColor = null; Storage.themeBg = null
        AppLayout.choose("pro")
    }

    // Visual
    val waves: Boolean get() = ((if (personal) visualChoice else null) ?: BrandState.xcVisual)?.lowercase() == "ondas"
    /**
     * Outside Xc the tile is always themed. Inside Xc it is themed only with the "ondas" visual.
     */
    val themed: Boolean get() = !isXc || waves

    /** true quando o cliente escolheu visual, cor, fundo ou layout. */
    val hasClientChoice: Boolean
        get() = visualChoice != null || colorChoice != null || bgChoice != null || AppLayout.choice != null

    /**
     * Cor interna do tema. `null` = fica a cor padrão (Xcine sem ondas
     * ou tema "azul").
     */
    @get:JvmName("getInternalColor")
    val internalColor: Color?
        get() = if ((isXc && !waves) || theme.key == "azul") null else theme.ui

    // Fundo
    /** Escolha VÁLIDA: cai pra "ondas" se a chave estiver errada. */
    val fundo: String
        get() = FUNDOS.firstOrNull { it.first == ((if (personal) bgChoice else null) ?: BrandState.fundo)?.trim()?.lowercase() }
            ?.first ?: "ondas"

}
