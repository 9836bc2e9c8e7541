package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Stream
import java.util.concurrent.CancellationException

private val SIDE = 0.dp

@Composable
private fun CardName(name: String) {
    Box(
        modifier = Modifier.height(26.dp).padding(horizontal = 6.dp),
        contentAlignment = Alignment.CenterStart,
    ) { Text(name, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 12.sp, lineHeight = 16.sp) }
}

// ----- Grade completa de uma categoria -----
@Composable
fun CategoryGridScreen(
    kind: Kind, category: Category,
    onPlay: (Stream) -> Unit,
    onLongPress: (Stream, (Stream) -> Unit) -> Unit,
    onBack: () -> Unit = {}, goldAccent: Boolean = false,
) {
    // Filmes/séries vão para o navegador VOD; a categoria virtual de gêneros vira filtro nulo.
    if ((kind == Kind.MOVIE || kind == Kind.SERIES)) {
        VodBrowser(kind,
            category.id.takeIf { it != "__genres__" }, onPlay, onBack, goldAccent)
        return
    }
    var state by remember { mutableStateOf<List<Stream>?>(null) }
    var failed by remember { mutableStateOf(false) }     // rede caiu
    var retry by remember { mutableIntStateOf(0) }
    // Keyed only on retry, so bumping the counter from ErrorBox runs the load again.
    LaunchedEffect(retry) {
        // Clearing the flag makes a retry show Loading again while state is still null.
        failed = false
        // Cancellation is rethrown so that a new retry or leaving the screen stops this load and
        // does not show it as a network error.
        runCatching { loadStreams(kind, category.id) }
            .onSuccess { state = it }
            .onFailure { if (it is CancellationException) throw it; failed = true }
    }
    Column(Modifier.fillMaxSize().padding(horizontal = SIDE, vertical = 24.dp)) {
        Row(verticalAlignment = Alignment.Bottom) {
            SectionTitle(cleanCategoryName(category.name))
            state?.let { Text("  ${it.size} títulos",
                Modifier.padding(bottom = 14.dp), color = TextDim, fontSize = 14.sp) }
        }
        when {
            // The error shows only when nothing has loaded, and a loaded list is never reset.
            failed && state == null -> ErrorBox("Não carregou agora.", onRetry = { retry++ })
            state == null -> Loading()
            // state is non-null here because the null case is handled just above.
            state!!.isEmpty() -> EmptyBox("Nada por aqui")
            else -> StreamGrid(state!!, onPlay = onPlay, uniform = true)
        }
    }
}
