/*
 * Draws a banner's image from imageUrl, cropped to fill its box and clipped to 14dp rounded
 * corners.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.bravitro.iptv.data.PanelBanner

internal class PromoBannerImage(
    private val banner: PanelBanner,
) : @Composable (Boolean) -> Unit {
    /**
     * focused is not read, so the image looks the same with or without focus.
     */
    @Composable override fun invoke(focused: Boolean) {
        // A null title leaves no content description.
        AsyncImage(
            model = banner.imageUrl,
            contentDescription = banner.title,
            modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)),
            contentScale = ContentScale.Crop)
    }
}
