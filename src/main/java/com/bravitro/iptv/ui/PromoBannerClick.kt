package com.bravitro.iptv.ui

import android.content.Context
import com.bravitro.iptv.data.PanelBanner

/** Clique do banner: só avisa quando o painel trouxe `title`. */
internal class PromoBannerClick(
    private val banner: PanelBanner,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // A null or blank title does nothing; only real text is shown.
        banner.title?.takeIf { it.isNotBlank() }?.let { SafeToast.show(ctx, it, true) }
    }
}
