package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.DeviceInfo
import com.bravitro.iptv.data.Stream

/**
 * Wide artwork that fills whatever size the calling card gives it.
 */
val wideArt: @Composable (Stream) -> Unit = { s ->
    WideArt(s, Modifier.fillMaxSize())
}

/** Card "Ver tudo ›". */
val seeAllCard: @Composable (Boolean) -> Unit = { f ->
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Ver tudo  ›", fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

// Aviso de falha no carregamento; na TV a ação é pelo OK do controle.
val loadErrorCard: @Composable (Boolean) -> Unit = { f ->
    Text(
        if (DeviceInfo.isTv) "Não carregou agora. OK para tentar de novo"
        else "Não carregou agora. Toque para tentar de novo",
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
        color = textDim, fontSize = 14.sp,
    )
}

/**
 * Placeholder centered in the card's full area while content is not yet available.
 */
val loadingCard: @Composable (Boolean) -> Unit = { f ->
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Carregando…", color = textDim, fontSize = 13.sp)
    }
}

/**
 * Same text and padding as searchRow in LiveTab. Changing one does not change the other.
 */
val shelfSearchRow: @Composable (Boolean) -> Unit = { f ->
    Text(
        "🔍  Buscar", modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
    )
}
