package com.bravitro.iptv.ui

import com.bravitro.iptv.ui.ScreenMargin.INSTANCE as ScreenMargin
import com.bravitro.iptv.ui.Surf.INSTANCE as Surf
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Storage

// Linha de ajuste sem valor à direita.
val noTrailing: @Composable RowScope.(Boolean) -> Unit = { }

// Seta de valor à direita da linha de ajuste.
val valueChevron: @Composable RowScope.(Boolean) -> Unit = { focused ->
    ValueChevron("", focused)
}

val profileNameLabel: @Composable () -> Unit = {
    Text("Nome do perfil")
}

// Formato dos cards: a miniatura mostra o contorno quadrado ou redondo.
val tileShapeOptions: @Composable FlowRowScope.(FocusRequester) -> Unit = { requester ->
    for ((round, label) in listOf(false to "Quadrados", true to "Redondos")) {
        // Only the selected option receives the requester, so focus can land on the current
        // choice.
        OptCard(
            label, null, XcLook.round == round, 120.dp, 54.dp,
            {
                // The in-memory XcLook flag and the stored value are set together, so they stay in
                // step.
                XcLook.round = round
                Storage.xcRoundTiles = round
            },
            smallPreview = true,
            focusRequester = if (XcLook.round == round) requester else null,
        ) {
            Box(
                Modifier.size(34.dp).border(
                    2.dp, Color.White,
                    if (round) CircleShape else RoundedCornerShape(6.dp),
                ),
            )
        }
    }
}

// Margem da tela, níveis 0 a 5; a miniatura mostra a cena com a margem escolhida.
val marginOptions: @Composable FlowRowScope.(FocusRequester) -> Unit = { requester ->
    for (level in 0..5) {
        // Level 0 gets its own label instead of "Margem 0".
        val label = if (level == 0) "Sem margem" else "Margem $level"
        // As with the tile shapes, the requester goes only to the currently selected level.
        OptCard(
            label, null, ScreenMargin.level == level, 116.dp, 56.dp,
            { ScreenMargin.set(level) },
            focusRequester = if (ScreenMargin.level == level) requester else null,
        ) {
            // Slate is the default border. When a surface is set, its muted color is used instead,
            // keeping the default's alpha, which is fully opaque here.
            var border = Color(0xFF64748B)
            Surf.cur?.let { border = it.muted.copy(alpha = border.alpha) }
            Box(
                Modifier.fillMaxSize().padding(5.dp)
                    .border(2.dp, border, RoundedCornerShape(4.dp))
                    .padding(2.dp),
            ) {
                // Insets scale with the preview's own size, not the screen. Level 5 gives 0.16, so
                // a 100 dp wide box gets 16 dp on each side.
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    val f = level * 0.032f  // fração da tela por nível de margem
                    Scene("fill", Modifier.padding(
                        horizontal = maxWidth * f,
                        vertical = maxHeight * f,
                    ))
                }
            }
        }
    }
}
