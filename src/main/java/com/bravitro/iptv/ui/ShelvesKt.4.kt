package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Stream
import java.util.regex.Pattern

private val TILE_COLORS = listOf(
    Color(0xFF9333EA), Color(0xFF6366F1), Color(0xFF0891B2), CatParents,
    CatAction, CatSeries, AccentGold, Color(0xFFBE185D),
)

/** Destaque wide: backdrop largo (ou de proporção ainda desconhecida) -> recorta; sem backdrop ou
 *  retrato -> poster à direita sobre o mesmo backdrop esmaecido. `modifier` decide o tamanho. */
@Composable
fun WideArt(stream: Stream, modifier: Modifier = Modifier) {
    val backdrop = stream.backdrop?.takeIf { it.isNotBlank() }
    // Zero means "ratio not known yet". Keying on `backdrop` resets it when the image changes.
    var wideRatio by remember(backdrop) { mutableStateOf(0f) }
    // Zero falls outside this range, so an unmeasured backdrop is treated as wide and loaded
    // cropped. A 1000x1500 image (0.67) counts as portrait; a 1920x1080 image (1.78) does not.
    val portrait = wideRatio in 0.01f..1.45f
    // Once `onSuccess` measures a portrait ratio, recomposition moves to the else branch, which
    // then uses that backdrop for both layers.
    if (backdrop != null && !portrait) {
        AsyncImage(backdrop, stream.name, modifier, contentScale = ContentScale.Crop,
            onSuccess = { success ->
                val size = success.painter.intrinsicSize
                if (size.width > 0f && size.height > 0f) wideRatio = size.width / size.height
            },
            // Ancoragem acima do centro para privilegiar a parte de cima da arte no recorte.
            alignment = BiasAlignment(0f, -0.5f))
    } else {
        // Sem backdrop ou arte em retrato: fundo esmaecido recortado + poster inteiro em ajuste
        // proporcional, alinhado à direita.
        Box(modifier, contentAlignment = Alignment.TopStart) {
            val art = backdrop ?: stream.image
            AsyncImage(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.3f)
            AsyncImage(art, stream.name,
                Modifier.fillMaxHeight().aspectRatio(2f / 3f).align(Alignment.CenterEnd)
                    .padding(horizontal = 28.dp, vertical = 12.dp),
                contentScale = ContentScale.Fit)
        }
    }
}

/** Linhas curtas de categorias. Cada bloco é uma fileira focável de até `perRow` ladrilhos coloridos. */
fun LazyListScope.categoryTiles(
    title: String,
    categories: List<Category>,
    key: String,
    onClick: (Category) -> Unit,
    perRow: Int = 4,
) {
    // An empty list adds no items at all, not even the header.
    if (categories.isEmpty()) return
    // For example, 10 categories with `perRow` 4 give rows of 4, 4 and 2. Each row is its own list
    // item keyed "$key-row<n>".
    val rows = categories.chunked(perRow)
    rows.forEachIndexed { rowIdx, rowChunk ->
        shelf("$key-row$rowIdx") {
            Column {
                if (rowIdx == 0) ShelfHeader(title)
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = SIDE, vertical = 7.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    rowChunk.forEachIndexed { idx, cat ->
                        val globalIdx = rowIdx * perRow + idx
                        // Using the global index keeps the colour cycle continuous across rows.
                        // With 8 colours, the tile at index 9 takes colour 1.
                        val color = TILE_COLORS[globalIdx % TILE_COLORS.size]
                        val base = color.copy(alpha = 0.55f)
                        FocusBox(
                            onClick = { onClick(cat) },
                            modifier = Modifier.weight(1f).height(78.dp),
                            scale = 1.06f,
                            containerColor = base,
                            focusKey = categoryFocusKey(cat.id),
                        ) {
                            Box(Modifier.fillMaxSize().padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart) {
                                Text(cleanCategoryName(cat.name), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp,
                                    maxLines = 2, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                    // Pads a short last row so its tiles keep the same width as full rows. A row
                    // of 2 out of 4 gets 2 spacers.
                    repeat(perRow - rowChunk.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * Remove prefixos redundantes de categoria para exibição limpa na UI.
 * Exemplos: "Filmes | Ação" -> "Ação", "Séries / Drama" -> "Drama",
 *           "Canais | Optus" -> "Optus"
 */
fun cleanCategoryName(name: String): String {
    // Strips only one leading prefix, followed by "|", "/", ":", "-" or "–". Matching ignores
    // case, including "É".
    val prefixPattern = Pattern.compile(
        "^\\s*(filmes?|s[ée]ries?|canais|vod)\\s*[|/:\\-–]\\s*",
        Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
    )
    val cleaned = prefixPattern.matcher(name).replaceAll("").trim()
    // A name that is only a prefix, such as "Filmes |", becomes blank and falls back to the
    // original.
    return cleaned.ifBlank { name }
}
