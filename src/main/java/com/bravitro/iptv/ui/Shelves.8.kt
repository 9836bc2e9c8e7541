package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.DeviceInfo
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.VodSort
import com.bravitro.iptv.data.XtreamSource
import com.bravitro.iptv.data.sortStreams
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

@Composable
fun VodBrowser(kind: Kind, initialSel: String?, onStream: (Stream) -> Unit, onClose: () -> Unit, kids: Boolean = false) {
    val title = (if (kids) "Kids · " else "") + if (kind == Kind.MOVIE) "Filmes" else "Séries"
    // Perfil kids: só títulos de categoria infantil.
    fun kidsOnly(items: List<Stream>, ids: Set<String>? = null): List<Stream> =
        if (!kids) items else items.filter { s ->
            KidsFilter.isKids(s.categoryName) || (ids != null && s.categoryId in ids)
        }
    var cats by remember { mutableStateOf<List<Category>?>(null) }
    LaunchedEffect(kind) {
        val src = Session.source
        val all = runCatching { src?.categories(kind) ?: emptyList() }.getOrDefault(emptyList())
        Parental.register(src, kind, all)
        // Kids: só categorias com pinta de infantil.
        cats = if (kids) Parental.visible(all).filter { KidsFilter.isKids(it.name) } else {
            // "Recently added" is offered only for Xtream sources.
            val iptvOrg = Session.source is XtreamSource
            listOf(Category("__fav__", "★ Favoritos")) +
                (if (iptvOrg) listOf(Category("__recent__", "🆕 Adicionados recentemente")) else emptyList()) +
                listOf(Category("__all__", "Todos")) + Parental.visible(all)
        }
    }
    // Volta dos detalhes restaura busca e categoria.
    var searching by rememberSaveable { mutableStateOf(false) }
    var selected by rememberSaveable { mutableStateOf(initialSel) }
    var query by rememberSaveable { mutableStateOf("") }
    var found by remember { mutableStateOf<List<Stream>?>(emptyList()) }
    // Busca GLOBAL só ao digitar.
    LaunchedEffect(searching, query) {
        if (!searching) return@LaunchedEffect
        val q = query.trim()
        if (q.isEmpty()) { found = emptyList(); return@LaunchedEffect }
        // Each keystroke changes query and restarts the effect, so only input that rests for 150
        // ms reaches the source.
        kotlinx.coroutines.delay(150)                       // anti-trepida ao digitar
        // Clear to null (the spinner) only when nothing is on screen, so earlier hits stay visible
        // while a refined query runs.
        if (found.isNullOrEmpty()) found = null
        found = try {
            // A busca vai na fonte ativa; Parental filtra o resultado.
            val sizedQ = Session.source?.search(q, kind) ?: emptyList()
            val hits = Parental.filterReady(sizedQ)
            // Kids: filtra pelas categorias visíveis.
            val kidIds = cats?.map { it.id }?.toSet()
            kidsOnly(hits, kidIds)
        } catch (e: java.util.concurrent.CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }
    val gate = rememberParentalGate()

    // Nothing below runs until the categories arrive. A failed fetch yields an empty list, not
    // endless loading.
    val list = cats ?: return Loading()
    // With no saved choice, kids use the first category. Everyone else gets the first real one,
    // skipping the synthetic "__" entries, and "__all__" is the fallback when there is none.
    val effSel = selected
        ?: (if (kids) list.firstOrNull() else list.firstOrNull { !it.id.startsWith("__") })?.id
        ?: "__all__"
    val catName = list.find { it.id == effSel }
    // Keyed on effSel, so a new category starts as null (loading) with no error, instead of
    // showing the previous category's items.
    var items by remember(effSel) { mutableStateOf<List<Stream>?>(null) }
    var loadError by remember(effSel) { mutableStateOf(false) }
    var gen by remember { mutableIntStateOf(0) }    // gen++ no ErrorBox recarrega a categoria
    // Only the favourites view depends on favVersion, so toggling a favourite reloads that list
    // and no other.
    val fVer = if (effSel == "__fav__") Storage.favVersion else 0
    LaunchedEffect(effSel, gen, fVer) {
        loadError = false
        // runCatching would also catch the cancellation caused by switching category fast, so it
        // is rethrown to avoid flagging a false error.
        runCatching { loadStreams(kind, effSel) }
            .onSuccess { items = kidsOnly(it) }
            .onFailure { e -> if (e is CancellationException) throw e; loadError = true }
    }

    val first = remember { FocusRequester() }
    // Foca a categoria selecionada, salvo quando o foco está sendo restaurado.
    LaunchedEffect(Unit) { focusUnlessRestoring(first) }
    var pendingSel by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(pendingSel) {                           // foco veio do clique na categoria
        val id = pendingSel ?: return@LaunchedEffect
        // Clicking another category within 400 ms changes pendingSel and cancels this wait, so
        // only the last click loads. Clicking the same id again does not restart it.
        delay(400)
        selected = id; searching = false
    }

    Row(Modifier.fillMaxSize().padding(start = 24.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)) {
        val selIdx = list.indexOfFirst { it.id == effSel }
        // The list opens three rows above the selection, clamped at 0. For example, selIdx 10 puts
        // row 7 at the top, and -1 (not found) gives 0.
        val catState = rememberLazyListState((selIdx - 3).coerceAtLeast(0))  // abre logo da que está selecionada
        LazyColumn(
            Modifier.width(230.dp).fillMaxHeight(), state = catState, contentPadding = PaddingValues(start = 4.dp, end = 4.dp, top = 4.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Keys are the category ids, so they must be unique. Compose rejects duplicate keys.
            itemsIndexed(list, key = { _, it -> it.id }) { idx, c ->
                FocusBox(onClick = { if (requireParentalGate(c.name, gate)) { pendingSel = c.id; searching = false } }, focusRequester = if (idx == selIdx) first else null, scale = 1.03f) {
                    Text(cleanCategoryName(c.name), maxLines = 2, overflow = TextOverflow.Ellipsis, fontSize = 14.sp,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp))
                }
            }
        }
        Spacer(Modifier.width(20.dp))
        if (searching) Column(Modifier.weight(1f).fillMaxHeight()) {
            Text("Buscar em $title", fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp, bottom = 8.dp))
            SectionSearchField(if (kind == Kind.MOVIE) "Nome do filme" else "Nome da série", query, { query = it }, Modifier.fillMaxWidth(0.8f).padding(start = 8.dp))
            Spacer(Modifier.height(12.dp))
            val fr = found
            when {
                fr == null -> Loading("Buscando…")  // digitar dispara busca global
                fr.isEmpty() -> EmptyBox(if (query.isBlank()) "Comece a digitar o nome" else "Nada encontrado")
                else -> StreamGrid(fr, onStream)
            }
        } else {
        Column(Modifier.weight(1f).fillMaxHeight()) {
            val rawItems = items   // null = carregando (erro separado de vazio)
            var sort by remember { mutableStateOf(VodSort.of(Storage.vodSort)) }
            val sorted = produceState<List<Stream>?>(null, rawItems, sort) {
                value = rawItems?.let { sortStreams(it, sort) }
            }.value
            // Filtro por nome dentro da categoria (zera ao trocar de categoria).
            var catSearchingP by remember(effSel) { mutableStateOf(false) }
            var catQueryP by remember(effSel) { mutableStateOf("") }
            var catFoundP by remember(effSel) { mutableStateOf<List<Stream>?>(null) }
            LaunchedEffect(catSearchingP, catQueryP, sorted) {
                // A closed search, an unloaded list or a blank query clears the filter, so the
                // full sorted list shows.
                if (!catSearchingP || sorted == null || catQueryP.isBlank()) { catFoundP = null; return@LaunchedEffect }
                kotlinx.coroutines.delay(120)
                catFoundP = com.bravitro.iptv.data.searchInList(sorted, catQueryP)
            }
            Row(Modifier.padding(start = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("$title  ›  ${catName?.let { cleanCategoryName(it.name) } ?: ""}", fontSize = 22.sp,
                    fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f, fill = false),
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
                // total de títulos da categoria (ou do filtro)
                if (sorted != null) {
                    // The count follows the filter when one is active.
                    val visible = catFoundP ?: sorted
                    Text("   ${visible.size} ${if (visible.size == 1) "título" else "títulos"}",
                        color = textDim, fontSize = 14.sp)
                }
                // Sorting and searching are offered only when there are at least two titles.
                if (sorted != null && sorted.size > 1) {
                    Spacer(Modifier.width(16.dp))
                    FocusBox(onClick = { sort = sort.next() }, shape = RoundedCornerShape(18.dp), scale = 1.03f) { Text("Ordenar") }
                }
                // lupa no crachá: busca NESTA categoria (perfil kids não busca)
                if (sorted != null && sorted.size > 1 && !Profiles.isKids()) {
                    Spacer(Modifier.width(10.dp))
                    FocusBox(onClick = { catSearchingP = !catSearchingP }, shape = RoundedCornerShape(18.dp), scale = 1.03f) { Text("Buscar") }
                }
            }
            if (catSearchingP) {
                val catName2 = catName?.let { cleanCategoryName(it.name) } ?: title
                SectionSearchField("Buscar em $catName2", catQueryP, { catQueryP = it }, Modifier.fillMaxWidth(0.7f).padding(start = 8.dp, bottom = 8.dp))
            } else {
            // hint segurar→favoritar: TV (OK segurado) ou toque
            Text(if (DeviceInfo.isTv())
                    "Segure OK numa capa para favoritar"
                else "Segure uma capa para favoritar",
                color = textDim, fontSize = 12.sp, modifier = Modifier.padding(start = 8.dp, bottom = 6.dp))
            }
            val visibleItems = catFoundP ?: sorted
            when {
                // The lock check comes first, so a locked category never shows its items, even
                // once loaded.
                catName != null && Parental.locked(catName.name) ->
                    EmptyBox("Categoria bloqueada pelo controle dos pais.\nOK na categoria para digitar a senha.")
                // The error box appears only when there is no list to show; otherwise the last
                // loaded items remain.
                loadError && sorted == null -> ErrorBox("Não carregou agora.") { gen++ }
                visibleItems == null -> Loading()
                visibleItems.isEmpty() -> EmptyBox(if (catFoundP != null) "Nada encontrado nesta categoria"
                    else if (effSel == "__fav__")
                        "Nenhum favorito ainda.\n" +
                            if (DeviceInfo.isTv()) "Segure OK numa capa para favoritar."
                            else "Segure uma capa para favoritar."
                    else "Nada por aqui")
                else -> StreamGrid(visibleItems, onStream)
            }
        }
        }
    }
}
