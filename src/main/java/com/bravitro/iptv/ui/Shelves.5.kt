package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.realRating
import kotlinx.coroutines.delay

@Composable
fun HeroBanner(items: List<Stream>, onDetails: (Stream) -> Unit) {
    // An empty list renders nothing, which also keeps the modulo and the lookup below away from
    // size 0.
    if (items.isEmpty()) return

    val context = LocalContext.current

    // Keying on items.size resets the slide to 0 when the list length changes, and otherwise keeps
    // it across recreation.
    var index by rememberSaveable(items.size) { mutableIntStateOf(0) }
    var focusedInside by remember { mutableStateOf(false) }

    // Avança sozinho a cada 8 s enquanto o foco está fora do banner.
    LaunchedEffect(items, focusedInside) {
        // The effect restarts whenever focusedInside flips, so focus entering the buttons ends
        // this loop and leaving starts a fresh 8 s wait. A single item never rotates.
        while (!focusedInside && items.size > 1) {
            delay(8_000)
            // Wraps around, so with 3 items the step after index 2 goes back to 0.
            index = (index + 1) % items.size
        }
    }

    // coerceIn keeps the lookup in range even if index and items ever disagree.
    val item = items[index.coerceIn(0, items.size - 1)]
    val dims = LocalShelfDims.current
    val heroH = dims.top
    // Heroes 290 dp or taller get bigger type, two title lines, three plot lines and more spacing
    // before the buttons.
    val tall = heroH >= 290.dp

    Box(
        Modifier
            .fillMaxWidth()
            .height(heroH)
            .padding(horizontal = SIDE)
            .clip(RoundedCornerShape(14.dp))
            .background(SurfaceColor)
    ) {
        Swap(item, null, "hero") { hero ->
            HeroBackdrop(hero)
        }
        val shade = Background
        Box(
            Modifier.fillMaxSize().drawBehind {
                // Darkens the left side, where the text sits, and fades out toward the right.
                drawRect(
                    Brush.horizontalGradient(
                        0f to shade.copy(alpha = 0.96f),
                        0.55f to shade.copy(alpha = 0.78f),
                        1f to shade.copy(alpha = 0.12f),
                    )
                )
                // Darkens the top and bottom edges, leaving the middle clear.
                drawRect(
                    Brush.verticalGradient(
                        0f to shade.copy(alpha = 0.4f),
                        0.6f to Color.Transparent,
                        1f to shade.copy(alpha = 0.8f),
                    )
                )
            }
        )

        Column(
            Modifier.align(Alignment.CenterStart).padding(start = 26.dp, end = 26.dp).fillMaxWidth(0.52f),
        ) {
            // Names over 28 characters step the font down, for example from 36 sp to 30 sp on a
            // tall hero.
            val longTitle = item.name.length > 28
            Text(
                item.name,
                fontSize = when {
                    tall && longTitle -> 30.sp
                    tall -> 36.sp
                    longTitle -> 24.sp
                    else -> 28.sp
                },
                fontWeight = FontWeight.ExtraBold,
                lineHeight = when {
                    tall && longTitle -> 36.sp
                    tall -> 42.sp
                    longTitle -> 30.sp
                    else -> 34.sp
                },
                maxLines = if (tall) 2 else 1,
                overflow = TextOverflow.Ellipsis,
            )
            val realRating = realRating(item.rating)
            // The row appears only if there is a rating or non-blank meta, and the dot separator
            // only when both are present.
            if (realRating != null || !item.meta.isNullOrBlank()) {
                Row(Modifier.padding(top = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (realRating != null) {
                        Text(
                            "★ $realRating",
                            color = Color(0xFFFFD54F),
                            fontSize = 14.sp,
                            lineHeight = 19.sp,
                            maxLines = 1,
                        )
                    }
                    if (!item.meta.isNullOrBlank()) {
                        Text(
                            (if (realRating != null) "  ·  " else "") + item.meta,
                            color = Color(0xFFE2E8F0),
                            fontSize = 14.sp,
                            lineHeight = 19.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
            // A plot that is null or only whitespace shows no text at all.
            item.plot?.trim()?.takeIf { it.isNotEmpty() }?.let { plot ->
                Text(
                    plot,
                    color = Color(0xFFD5D5DD),
                    fontSize = 14.sp,
                    lineHeight = 19.sp,
                    maxLines = if (tall) 3 else 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 5.dp),
                )
            }
            Spacer(Modifier.height(if (tall) 14.dp else 9.dp))
            val primaryFR = remember { FocusRequester() }
            // hasFocus is true while either button holds focus, which pauses the auto-advance
            // above.
            Row(
                Modifier
                    .onFocusChanged { focusedInside = it.hasFocus }
                    .focusProperties { enter = { primaryFR } }
                    .focusGroup(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (item.kind == Kind.MOVIE) {
                    PrimaryButton(
                        "▶ Assistir",
                        onClick = { com.bravitro.iptv.player.Player.open(context, item) },
                        modifier = Modifier.focusRequester(primaryFR),
                    )
                }
                PrimaryButton(
                    "ⓘ Detalhes",
                    onClick = { onDetails(item) },
                    modifier = if (item.kind == Kind.MOVIE) Modifier else Modifier.focusRequester(primaryFR),
                    item.kind != Kind.MOVIE,
                    streamFocusKey(item),
                )
            }
        }

        // Indicadores
        Row(
            Modifier.align(Alignment.BottomEnd).padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // The current slide is drawn as a wider pill in the primary color.
            items.indices.forEach { i ->
                Box(
                    Modifier
                        .size(width = if (i == index) 20.dp else 7.dp, height = 7.dp)
                        .clip(CircleShape)
                        .background(if (i == index) MaterialTheme.colorScheme.primary
                        else Color(0x88FFFFFF))
                )
            }
        }
    }
}
