package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.PanelBanner

/** Banner do telão (2:1), altura ligada à capa do shelf; o clique avisa se o
 *  painel trouxe `title`. */
internal class PromoBannerItem(
    private val items: List<PanelBanner>,
    private val ctx: Context,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val b = items[index]
        val d = LocalShelfDims.current
        // Altura do banner: 1.05× a capa do shelf; a largura sai da proporção 2:1.
        val bannerH = d.cover * 1.05f
        val click = remember(b, ctx) { PromoBannerClick(b, ctx) }
        // Height is set before aspectRatio, so the width comes from the height. The 14dp shape
        // matches the image clip.
        FocusBox(click, Modifier.height(bannerH).aspectRatio(2f),
            RoundedCornerShape(14.dp), focusScale = 1.02f, content = { PromoBannerImage(b)(it) })
    }
}
