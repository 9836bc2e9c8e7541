package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Profiles
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.VodSort

@Composable
fun VodBrowser(kind: Kind, initialCategoryId: String, onPlay: (Stream) -> Unit, onBack: () -> Unit, active: Boolean = true) {
    val isKids = Profiles.isKids

    // In the kids profile only streams with an accepted title (and, when given, from an allowed category) stay.
    fun kidsOnly(list: List<Stream>, allowedCategoryIds: Set<String>? = null): List<Stream> {
        if (!isKids) return list
        // A null set skips the category check, but titles are still checked.
        return list.filter { (allowedCategoryIds == null || allowedCategoryIds.contains(it.categoryId)) && KidsFilter.titleOk(it) }
    }

    var categories by remember { mutableStateOf<List<Category>>(emptyList()) }
    var lastCategoryId by rememberSaveable { mutableStateOf(initialCategoryId) }
    var searchMode by rememberSaveable { mutableStateOf(false) }
    var searchQuery by rememberSaveable { mutableStateOf("") }
    var streams by remember { mutableStateOf<List<Stream>>(emptyList()) }
    var searchResults by remember { mutableStateOf<List<Stream>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var page by remember { mutableIntStateOf(1) }
    var openCategoryId by remember { mutableStateOf<String?>(null) }

    val categoryFocus = remember { FocusRequester() }
    val gate = remember { ParentalGate() }
    // A category opened in this composition wins. Otherwise the saved one, which starts as
    // initialCategoryId and survives recreation, is highlighted.
    val highlighted = openCategoryId ?: lastCategoryId
    // indexOfFirst gives -1 when no category matches, so focus falls back to the first row.
    // Otherwise no row would hold the focus requester.
    val focusIndex = categories.indexOfFirst { it.id == highlighted }.coerceAtLeast(0)

    Row(modifier = Modifier.fillMaxSize()) {
        LazyColumn {
            // The search entry is hidden in the kids profile.
            if (!Profiles.isKids) {
                // This key cannot collide with category keys, which all start with "c".
                item(key = "busca") {
                    FocusBox(
                        onClick = {
                            openCategoryId = null
                            searchMode = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        selected = searchMode,
                        focusScale = 1.02f
                    ) { _ ->
                        Text("\ud83d\udd0d Buscar", modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp))
                    }
                }
            }
            // Keys carry the index as well as the id, so two categories sharing an id still get
            // distinct keys; LazyColumn rejects duplicate keys.
            itemsIndexed(categories, key = { index, category -> "c$index:${category.id}" }) { index, category ->
                FocusBox(
                    onClick = {
                        gate.unlock(category) {
                            // These updates run only if the gate invokes this block. Without that,
                            // selection and search mode stay as they were.
                            lastCategoryId = category.id
                            openCategoryId = category.id
                            searchMode = false
                        }
                    },
                    modifier = if (index == focusIndex) Modifier.fillMaxWidth().focusRequester(categoryFocus) else Modifier.fillMaxWidth(),
                    selected = !searchMode && category.id == highlighted,
                    focusScale = 1.02f
                ) { _ ->
                    Text(category.name, modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp), fontSize = 14.sp)
                }
            }
        }
        if (searchMode) {
            Column(modifier = Modifier.weight(1f)) {
                OutlinedTextField(value = searchQuery, onValueChange = { searchQuery = it })
                PosterGrid(streams = kidsOnly(searchResults), onPlay = onPlay)
            }
        } else {
            // State remembered in this branch is dropped whenever search mode is entered. Sort is
            // then re-read from Storage, while the in-category filter starts empty again.
            Column(modifier = Modifier.weight(1f)) {
                var sort by remember { mutableStateOf(VodSort.fromKey(Storage.vodSort)) }
                var filterOpen by remember { mutableStateOf(false) }
                var filter by remember { mutableStateOf("") }
                var shown by remember { mutableStateOf<List<Stream>>(emptyList()) }
                // Recomputed when either the loaded streams or the filter text changes. An empty
                // filter keeps every stream that passed the kids check.
                LaunchedEffect(streams, filter) {
                    shown = kidsOnly(streams).filter { filter.isEmpty() || it.title.contains(filter, ignoreCase = true) }
                }
                Row {
                    // Cycles through the sort orders and remembers the choice.
                    FocusBox(onClick = {
                        sort = sort.next()
                        Storage.vodSort = sort.key
                    }) { _ ->
                        Text("\u21c5 Ordenar: " + sort.label, modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp), fontSize = 14.sp)
                    }
                    // Closing the in-category search also clears its text.
                    FocusBox(onClick = {
                        if (filterOpen) {
                            filterOpen = false
                            filter = ""
                        } else {
                            filterOpen = true
                        }
                    }) { _ ->
                        Text(
                            if (filterOpen) "\u2715 Limpar busca" else "\ud83d\udd0d Buscar nesta categoria",
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                            fontSize = 14.sp
                        )
                    }
                }
                if (filterOpen) {
                    OutlinedTextField(value = filter, onValueChange = { filter = it })
                }
                // Each load-more request only advances page by one.
                PosterGrid(streams = shown, onPlay = onPlay, onLoadMore = { page++ })
            }
        }
    }
}
