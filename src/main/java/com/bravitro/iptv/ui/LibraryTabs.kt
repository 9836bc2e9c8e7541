package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Rodapé "Remover" dos cards de mídia.
val removeBar: @Composable (focused: Boolean) -> Unit = { f ->
    Text(
        "Remover", modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        color = textDim, fontSize = 12.sp,
    )
}

// Texto de dica do campo de busca.
val searchPlaceholder: @Composable () -> Unit = {
    Text("Buscar canais, filmes e séries")
}
