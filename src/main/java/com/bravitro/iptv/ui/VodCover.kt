package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bravitro.iptv.data.Stream

val vodWideArt: @Composable (Stream) -> Unit = { s ->
    WideArt(s, Modifier.fillMaxSize())
}

val posterCard: @Composable (Stream) -> Unit = { s ->
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Crop fills the card without letterboxing. Posters with a different aspect ratio lose
        // their edges.
        AsyncImage(
            model = s.image, contentDescription = s.name,
            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
        )
        // A dark gradient over the bottom 70 dp keeps the white title readable on bright posters.
        Box(
            Modifier.fillMaxWidth(1f).height(70.dp).align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent,
                    Color(0xDD000000)))),
        )
        // Declared after the image and gradient so it draws on top. Long names stop at two lines
        // with an ellipsis.
        Text(
            s.name,
            modifier = Modifier.align(Alignment.BottomStart).padding(10.dp),
            color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }
}
