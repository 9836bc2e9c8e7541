package com.bravitro.iptv.ui

import androidx.compose.animation.Crossfade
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
import com.bravitro.iptv.ui.KidsFilter.INSTANCE as KidsFilter
import com.bravitro.iptv.ui.UiScale.INSTANCE as UiScale
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.style.TextAlign
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.FAV_CATEGORY
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.ModelsKt.realRating
import kotlinx.coroutines.delay
import java.util.regex.Pattern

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

/* Capa de Filmes e Séries.
 * Esquerda: carrossel de destaques + até 4 atalhos (gêneros/categorias).
 * Direita: dois cartazes em retrato; o 2º alterna a cada 8s quando há
 * um pool de catálogo. Todos com barra de foco. */

@Composable
private fun CoverCarousel(list: List<Stream>, onPlay: (Stream) -> Unit, modifier: Modifier) {
    // With no highlights, a placeholder is shown instead, and no rotation state is created.
    if (list.isEmpty()) {
        Box(modifier.background(surfaceColor, RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
            Text("Carregando destaques…", color = textDim)
        }
        return
    }
    // The index is reset to 0 whenever the list size changes.
    var idx by rememberSaveable(list.size) { mutableIntStateOf(0) }
    var focused by remember { mutableStateOf(false) }
    // Changing the list or the focus restarts this loop. Nothing rotates while focused or when
    // there is only one highlight; otherwise it advances every 6s and wraps to 0.
    LaunchedEffect(list, focused) {
        while (!focused && list.size > 1) { delay(6000); idx = (idx + 1) % list.size }
    }
    // The index is clamped so it is never read out of range for the current list.
    val it = list[idx.coerceIn(0, list.size - 1)]
    // Inside onFocusChanged, `it` is the focus state, not the current stream. While focused, the
    // carousel stops advancing.
    FocusBox({ onPlay(it) }, modifier = modifier.onFocusChanged { focused = it.isFocused }, focusScale = 1.02f, focusKey = streamFocusKey(it)) { _ ->
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Crossfade(it, Modifier, label = "capa") { st ->
                AsyncImage(model = st.backdrop ?: st.image, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            // Gradiente vertical escurece a parte de baixo para o título ficar legível.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(listOf(Color.Transparent, Color(0x22000000), Color(0xE6000000)))
                )
            )
            Column(Modifier.align(Alignment.BottomStart).padding(16.dp).fillMaxWidth(0.8f), verticalArrangement = Arrangement.Top) {
                Text(it.name, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, color = Color.White, maxLines = 2, overflow = TextOverflow.Ellipsis)
                val r = realRating(it.rating)
                if (r != null) Text("★ $r", color = Color(0xFFFFD54F), fontSize = 13.sp)
            }
            // Marcadores do carrossel no canto inferior direito.
            Row(Modifier.align(Alignment.BottomEnd).padding(16.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
                list.indices.forEach { i -> Box(Modifier.size(width = if (i == idx) 18.dp else 7.dp, height = 7.dp).clip(CircleShape).background(if (i == idx) MaterialTheme.colorScheme.primary else Color(0x88FFFFFF))) }
            }
        }
    }
}

@Composable
private fun ShortcutTile(s: CoverShortcut, list: List<Stream>, modifier: Modifier, onActivate: () -> Unit) {
    // Usa a arte do item do atalho quando houver; senão busca pela categoria.
    val itemImage = s.stream?.image
    val cat = s.category.id
    // As chaves incluem `Storage.favVersion` e a key do stream, para a imagem
    // ser recalculada quando os favoritos mudam.
    val url by produceState<String?>(itemImage, cat, s.stream?.key, list.size, Storage.favVersion) {
        // Primeira imagem (ou backdrop) não vazia da lista.
        fun pickImage(items: List<Stream>): String? =
            items.firstNotNullOfOrNull { st -> (st.image ?: st.backdrop)?.takeIf { img -> img.isNotBlank() } }

        // A shortcut with its own stream uses that stream's image as is, even when it is null.
        val direct = s.stream; if (direct != null) { value = direct.image; return@produceState }
        // "Gêneros": pega a imagem a partir do 2º destaque. Fallback pro 1º.
        if (cat == GENRES_CATEGORY) {
            // The search starts at the 2nd highlight, so this tile usually differs from the
            // carousel's opening slide, which is list[0].
            val fromShelf = pickImage(list.drop(1)) ?: pickImage(list)
            if (fromShelf != null) { value = fromShelf; return@produceState }
            // Any failure in the source is swallowed, and the tile is left without an image.
            val fallback = runCatching { Session.source?.categories(s.kind)?.firstOrNull() }.getOrNull()
                ?.let { runCatching { Session.source?.streams(s.kind, it.id) }.getOrNull() }
            value = fallback?.let(::pickImage); return@produceState
        }
        // "Minha lista" sem stream próprio — pega um favorito do mesmo tipo;
        // senão um dos destaques.
        if (cat == FAV_CATEGORY) {
            val favs = Storage.favorites().filter { it.kind == s.kind }
            // Skipping two highlights keeps this tile from reusing the image the "Gêneros" tile
            // takes from the 2nd highlight.
            value = pickImage(favs) ?: pickImage(list.drop(2)) ?: pickImage(list); return@produceState
        }
        // Categoria real (Lançamentos, Em alta, etc.) — pega o 1º stream com imagem.
        val first = runCatching { Session.source?.streams(s.kind, cat) }.getOrNull()
            ?.firstOrNull { !it.image.isNullOrBlank() && (!s.kids || KidsFilter.titleOk(it)) }
        // The kids filter only applies when the shortcut is marked kids.
        value = first?.image
    }
    FocusBox(onActivate, modifier, focusScale = 1.06f, color = s.color,
        focusKey = s.stream?.let { streamFocusKey(it) } ?: categoryFocusKey(s.category.id)) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Foto de capa semitransparente.
            url?.let { AsyncImage(model = it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.75f) }
            // Gradiente da cor do atalho por cima da foto.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                listOf(s.color.copy(alpha = 0.25f), s.color.copy(alpha = 0.85f))
            )))
            // Label com pílula preta translúcida atrás do texto, para legibilidade.
            // Com escala de UI acima de 100%, só encolhe quando há palavra longa
            // (10+ letras).
            val hasLong = UiScale.percent > 100 &&
                s.label.split(' ').any { it.length >= 10 }
            val labelFs = when {
                !hasLong -> 15.sp
                else     -> 13.sp
            }
            Text(
                s.label,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 6.dp, top = 0.dp, end = 6.dp, bottom = 10.dp)
                    .background(Color(0x66000000), RoundedCornerShape(12.dp))
                    .padding(horizontal = if (hasLong) 6.dp else 12.dp, vertical = 3.dp),
                color = Color.White,
                fontSize = labelFs,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

/**
 * One color per shortcut slot, in slot order.
 */
private val SHORTCUT_COLORS = listOf(Color(0xFF16A34A), Color(0xFFDC2626), Color(0xFFEAB308), Color(0xFF0EA5E9))

/** Id virtual usado no atalho "Gêneros"; não corresponde a uma categoria
 *  real do servidor IPTV. */
const val GENRES_CATEGORY = "__genres__"

/** Atalhos da capa: o slot 1 é GÊNEROS (categoria virtual). Os outros procuram
 *  categorias reais por nome com fallback pra próxima disponível. Se algum não
 *  encontrar categoria, fica fora da lista. */
fun coverShortcuts(kind: Kind, categories: List<Category>): List<CoverShortcut> {
    // One set is shared by every slot, so a real category is used at most once. Slots resolve top
    // to bottom, so earlier slots claim matches first.
    val used = HashSet<String>()
    val genres = Category(GENRES_CATEGORY, "Gêneros")
    val list = if (kind == Kind.MOVIE) {
        listOf(
            "Gêneros" to genres,
            "Lançamentos" to (pickCategory(categories, used, "lan[cç]amento|novidade|\\b20\\d\\d\\b") ?: nextCategory(categories, used)),
            "Em alta" to (pickCategory(categories, used, "em alta|top|popular|destaque|cinema|bilheteria") ?: nextCategory(categories, used)),
            "Minha lista" to Category(FAV_CATEGORY, "Minha lista")
        )
    } else {
        listOf(
            "Gêneros" to genres,
            "Nacionais" to (pickCategory(categories, used, "nacion|brasil|globoplay|novela") ?: nextCategory(categories, used)),
            "Lançamentos" to (pickCategory(categories, used, "lan[cç]amento|no ar|novas|novidade|\\b20\\d\\d\\b") ?: nextCategory(categories, used)),
            "Top" to (pickCategory(categories, used, "top|em alta|popular|netflix") ?: nextCategory(categories, used))
        )
    }
    // Slots with no category are dropped. Colors are indexed by the original slot, so each label
    // keeps its color even when an earlier slot is missing.
    return list.mapIndexedNotNull { i, (label, cat) ->
        cat?.let { CoverShortcut(label, kind, it, SHORTCUT_COLORS[i % 4]) }
    }
}

private fun nextCategory(categories: List<Category>, used: HashSet<String>): Category? {
    // Falls back to the first unused category in server order. It returns null once every category
    // is used.
    val cat = categories.firstOrNull { it.id !in used } ?: return null
    used.add(cat.id); return cat
}

private fun pickCategory(categories: List<Category>, used: HashSet<String>, regex: String): Category? {
    // UNICODE_CASE makes case-insensitive matching also cover accented letters such as "Ç". find()
    // accepts a match anywhere in the name, and \b20\d\d\b matches a standalone year like "2024".
    val rx = Pattern.compile(regex, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    return categories.firstOrNull { it.id !in used && rx.matcher(it.name).find() }
        ?.also { used.add(it.id) }
}

@Composable
fun VodCover(
    leftStreams: List<Stream>,
    shortcuts: List<CoverShortcut>,
    rightStreams: List<Stream>,
    onPlay: (Stream) -> Unit,
    onCat: (Kind, Category) -> Unit,
    /** Pool alternativo para o 2º cartaz da direita, que gira a cada 8s.
     *  Vazio: o 2º cartaz é rightStreams[1]. */
    catalogStreams: List<Stream> = emptyList(),
    /** Com N > 1, só um turno a cada N mostra o catálogo; os demais mostram
     *  rightStreams[1] (ou o catálogo, se não houver). */
    catalogRotateEvery: Int = 1,
) {
    // Contador de turnos da rotação do 2º cartaz.
    var cycleIndex by rememberSaveable { mutableIntStateOf(0) }
    // Pausa a rotação enquanto o 2º cartaz tem foco.
    var rightFocused by remember { mutableStateOf(false) }
    // The effect is keyed on the pool size, not its contents. Focusing the second poster cancels
    // the loop, and losing focus restarts it with a full 8s wait. cycleIndex is kept across
    // restarts.
    LaunchedEffect(catalogStreams.size, rightFocused) {
        while (!rightFocused && catalogStreams.isNotEmpty()) {
            delay(8000)
            cycleIndex++
        }
    }
    // Escolha do 2º cartaz conforme o turno atual.
    val catalogPick = when {
        catalogStreams.isEmpty() -> rightStreams.getOrNull(1)
        // With catalogRotateEvery = 3, turns 0 and 1 show rightStreams[1], turn 2 shows
        // catalogStreams[0], and turn 5 shows catalogStreams[1]. The catalog only advances once
        // per full group of N turns.
        catalogRotateEvery <= 1 -> catalogStreams[cycleIndex % catalogStreams.size]
        cycleIndex % catalogRotateEvery == catalogRotateEvery - 1 ->
            catalogStreams[(cycleIndex / catalogRotateEvery) % catalogStreams.size]
        else -> rightStreams.getOrNull(1) ?: catalogStreams[(cycleIndex / catalogRotateEvery) % catalogStreams.size]
    }
    // If the rotating pick has the same key as the first poster, it is dropped. Only one poster is
    // then drawn, and the trailing Spacer keeps the layout.
    val right = listOfNotNull(rightStreams.firstOrNull(), catalogPick).distinctBy { it.key }
    // The weights sum to 1: 0.56 for the left column and 0.22 for each poster.
    Row(Modifier.fillMaxWidth().height(LocalShelfDims.current.top).padding(horizontal = 40.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // ---- LEFT side (~56% of width) — "atalhos" ----
        Column(Modifier.weight(0.56f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            CoverCarousel(leftStreams, onPlay, Modifier.fillMaxWidth().weight(1f))
            // With a cover height of 360dp, this gives 100.8dp. The value is always between 80dp
            // and 118dp.
            val shortcutHeightDp = (LocalShelfDims.current.top * 0.28f).coerceIn(80.dp, 118.dp)
            Row(
                Modifier.fillMaxWidth().height(shortcutHeightDp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // At most 4 tiles are drawn. Empty slots are filled with equal-weight spacers, so
                // the tile width stays the same.
                shortcuts.take(4).forEach { s ->
                    ShortcutTile(s, leftStreams, Modifier.weight(1f).fillMaxHeight()) {
                        val direct = s.stream
                        // A shortcut with its own stream plays it directly instead of opening the
                        // category.
                        if (direct != null) onPlay(direct)
                        else onCat(s.kind, s.category)
                    }
                }
                // Preenche slots vazios mantendo o alinhamento
                repeat((4 - shortcuts.size).coerceAtLeast(0)) { Spacer(Modifier.weight(1f)) }
            }
        }
        // ---- RIGHT side (~44% of width) ----
        // Dois cartazes em retrato ocupando a altura total da capa.
        right.take(2).forEachIndexed { i, s ->
            // O 2º cartaz pausa a rotação enquanto tem foco.
            val focusModifier = if (i == 1) Modifier.onFocusChanged { rightFocused = it.isFocused }
            else Modifier
            FocusBox(
                { onPlay(s) },
                modifier = Modifier.weight(0.22f).fillMaxHeight().then(focusModifier),
                focusScale = 1.04f,
                focusKey = streamFocusKey(s),
            ) {
                Swap(s, Modifier.fillMaxSize(), "cartaz") { st ->
                    AsyncImage(model = st.image, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
        }
        // Missing posters are replaced by spacers of the same weight, so the left column keeps its
        // 56% share.
        repeat((2 - right.size).coerceAtLeast(0)) {
            Spacer(Modifier.weight(0.22f))
        }
    }
}
