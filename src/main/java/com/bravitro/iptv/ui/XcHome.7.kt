package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.R
import kotlinx.coroutines.delay

private val SMALL_LEFT = listOf(XcTile(5, "FAVORITOS", R.drawable.ic_xco_star), XcTile(6, "BUSCAR", R.drawable.ic_tab_search))
/**
 * Section -1 marks the refresh button; its click calls onRefresh instead of switching tabs.
 */
private val SMALL_RIGHT = listOf(XcTile(-1, "ATUALIZAR", R.drawable.ic_xc_refresh), XcTile(7, "AJUSTES", R.drawable.ic_tab_settings))

// Home menu: corner badges, brand, clock, the big tile row, the corner buttons and the footer.
@Composable
private fun XcMenu(state: HomeUiState, onRefresh: () -> Unit) {
    // One requester per tile. The big tiles come first, then SMALL_LEFT, then SMALL_RIGHT,
    // matching the idx values computed below.
    val refs = remember { List(BIG.size + SMALL_LEFT.size + SMALL_RIGHT.size) { FocusRequester() } }
    var hasFocus by remember { mutableStateOf(false) }
    // Entry focus: retries the remembered big tile, up to 30 times, until the menu holds focus.
    LaunchedEffect(Unit) {
        for (attempt in 0 until 30) {
            if (hasFocus) break
            try {
                // The index can also point at a corner button, because those set lastBig too.
                // coerceIn keeps a stale value inside refs. requestFocus throws while the tile is
                // not attached yet, so the failure is ignored and the next attempt retries.
                refs[XcMemory.lastBig.coerceIn(0, refs.lastIndex)].requestFocus()
            } catch (e: Throwable) {
            }
            // 30 attempts at 100 ms each give the layout about 3 s to take focus.
            delay(100)
        }
    }
    // Every tile shares this modifier, so the entry loop stops once any tile reports focus.
    val focusWatch = Modifier.onFocusChanged { hasFocus = it.hasFocus }
    Box(Modifier.phoneCutout().fillMaxSize().padding(horizontal = 36.dp, vertical = 20.dp)) {
        Row(Modifier.align(Alignment.TopStart).padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            ProfileBadge()
            Spacer(Modifier.width(8.dp))
            ExpiryBadge()
        }
        // Brand on top.
        Column(Modifier.align(Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
            BrandLogo(Modifier.size(84.dp))
            Spacer(Modifier.height(4.dp))
            BrandNameText(BrandState.name.uppercase(), fontSize = 15.sp, letterSpacing = 3.sp, suffix = xcSuffix())
        }
        Box(Modifier.align(Alignment.TopEnd)) { XcClock(true) }
        Row(Modifier.align(Alignment.Center).fillMaxWidth(0.8f).padding(top = 30.dp), horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
            BIG.forEachIndexed { idx, t ->
                val mod = focusWatch.weight(1f).aspectRatio(1f).focusRequester(refs[idx])
                RetroTile(t, mod, true, { XcMemory.lastBig = idx; state.setTab(t.section) })
            }
        }
        // Small buttons in the corners:
        // bottom-left FAVORITOS/BUSCAR, bottom-right ATUALIZAR/AJUSTES.
        Row(Modifier.align(Alignment.BottomStart), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // lastBig stores this tile's index, so returning to the menu refocuses this corner
            // button.
            SMALL_LEFT.forEachIndexed { si, t -> val idx=BIG.size+si; val mod=acrossCorners(focusWatch.size(96.dp).focusRequester(refs[idx]),idx,refs)
                RetroTile(t, mod, false, { XcMemory.lastBig = idx; state.setTab(t.section) }) }
        }
        Box(Modifier.align(Alignment.BottomCenter).padding(bottom=8.dp)) { XcFooter() }
        Row(Modifier.align(Alignment.BottomEnd), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            SMALL_RIGHT.forEachIndexed { si, t -> val idx=BIG.size+SMALL_LEFT.size+si; val mod=acrossCorners(focusWatch.size(96.dp).focusRequester(refs[idx]),idx,refs)
                RetroTile(t, mod, false, { XcMemory.lastBig = idx; if(t.section<0) onRefresh() else state.setTab(t.section) }) }
        }
    }
}
