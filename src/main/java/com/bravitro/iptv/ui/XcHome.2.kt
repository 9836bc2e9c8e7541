package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// Home menu: four main ondas in the middle, two more pairs in the bottom corners.
@Composable
private fun OndasMenu(state: HomeUiState, onProfile: () -> Unit, theme: XcTheme) {
    val focusRequesters = remember { List(ONDA_ITEMS.size) { FocusRequester() } }
    var hasFocus by remember { mutableStateOf(false) }
    // Keeps asking the last used onda for focus until the menu holds it.
    LaunchedEffect(Unit) {
        // Gives up after 30 tries of 100 ms, about three seconds.
        repeat(30) {
            // Any tile gaining focus sets hasFocus, which ends the retries.
            if (hasFocus) return@LaunchedEffect
            // The index is clamped so an out-of-range saved onda still picks a tile. runCatching
            // absorbs the failure from asking for focus before the tile's requester is attached.
            runCatching { focusRequesters[XcMemory.lastOnda.coerceIn(0, ONDA_ITEMS.lastIndex)].requestFocus() }
            delay(100)
        }
    }
    // One shared modifier on every tile, so focus on any of them counts.
    val mod = Modifier.onFocusChanged { hasFocus = it.hasFocus }
    Box(
        Modifier
            .phoneCutout()
            .fillMaxSize()
            .padding(horizontal = 36.dp, vertical = 20.dp)
    ) {
        Row(Modifier.align(Alignment.TopStart).padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            ProfileBadge()
            Spacer(Modifier.width(8.dp))
            ExpiryBadge()
        }
        Column(Modifier.align(Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
            BrandLogo(Modifier.size(76.dp))
            Spacer(Modifier.height(4.dp))
            BrandNameText(
                BrandState.name.uppercase(), 15.sp, letterSpacing = 3.sp, suffix = xcSuffix(), gradText = theme.nameGrad
            )
        }
        Box(Modifier.align(Alignment.TopEnd)) { XcClock(true) }
        Row(
            Modifier.align(Alignment.Center).padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(4) { idx ->
                OndaTile(
                    ONDA_ITEMS[idx], theme, true, mod
                        .focusRequester(focusRequesters[idx])
                        .focusProperties {
                            // Links only neighbours within 0..3, so the ends of the row get no
                            // left or right override.
                            if (idx > 0) left = focusRequesters[idx - 1]
                            if (idx < 3) right = focusRequesters[idx + 1]
                        }
                ) { onProfile() }
            }
        }
        Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp)) {
            XcFooter()
        }
        // Indices 4..7 need ONDA_ITEMS to hold at least eight entries.
        for ((corner, range) in listOf(Alignment.BottomStart to 4..5, Alignment.BottomEnd to 6..7)) {
            Row(
                Modifier.align(corner),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (i in range) {
                    OndaTile(
                        ONDA_ITEMS[i], theme, false, acrossCorners(
                            mod
                                .focusRequester(focusRequesters[i])
                                .focusProperties {
                                    // Up from the left pair (4, 5) goes to the first main tile,
                                    // and up from the right pair (6, 7) goes to the fourth.
                                    up = focusRequesters[if (i < 6) 0 else 3]
                                },
                            i, focusRequesters
                        )
                    ) { onProfile() }
                }
            }
        }
    }
}

/**
 * Must be assigned before OndasMenu composes, or the list is read uninitialized.
 */
private lateinit var ONDA_ITEMS: List<XcTile>
