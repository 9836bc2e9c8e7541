package com.bravitro.iptv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.HistoryEntry
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.PanelBanner
import com.bravitro.iptv.data.Stream

/**
 * Fileiras da página inicial: carrossel de destaque no topo, banners do painel,
 * continuar assistindo, canais recentes, favoritos e prateleiras por categoria
 * (até 6 de filmes e 4 de séries).
 */
private fun startTabShelves(
    banners: List<PanelBanner>,
    history: List<HistoryEntry>,
    recentChannels: List<Stream>,
    favorites: List<Stream>,
    onOpen: (Stream) -> Unit,
    channelShelves: MutableState<List<Stream>>,
    movieCats: MutableState<List<Category>>,
    onOpenCategory: (Category, Kind) -> Unit,
    seriesCats: MutableState<List<Category>>,
    scope: LazyListScope,
) {
    // The hero row is always added, even with no streams; the rows after it appear only when their
    // list is non-empty. Call order is the on-screen row order.
    shelf(scope, "hero") { HeroBanner(heroStreams(channelShelves), onOpen) }
    if (banners.isNotEmpty()) shelf(scope, "promos") { PromoBanners(banners) }
    if (history.isNotEmpty()) shelf(scope, "hist") { ContinueShelf(history) }
    if (recentChannels.isNotEmpty()) shelf(scope, "recent") { ChannelShelf("Canais recentes", recentChannels) }
    if (favorites.isNotEmpty()) shelf(scope, "favs") { PosterShelf("Meus favoritos", favorites, onOpen) }
    // The index prefix keeps keys distinct even if a category id repeats, and "m_" versus "s_"
    // keeps a movie and a series category with the same id apart, since lazy list item keys must
    // be unique. With fewer than six categories, fewer shelves are added.
    movieCategories(movieCats).take(6).forEachIndexed { i, c ->
        shelf(scope, "m_${i}_${c.id}") { CategoryShelf(Kind.MOVIE, c, onOpen, onOpenCategory) }
    }
    // Same key scheme with the "s_" prefix, capped at four series shelves.
    seriesCategories(seriesCats).take(4).forEachIndexed { i, c ->
        shelf(scope, "s_${i}_${c.id}") { CategoryShelf(Kind.SERIES, c, onOpen, onOpenCategory) }
    }
}

// --- shelf state accessors ---------------------------------------------------

private fun movieCategories(state: MutableState<List<Category>>) = state.value
private fun setMovieCategories(state: MutableState<List<Category>>, value: List<Category>) {
    state.value = value
}
private fun seriesCategories(state: MutableState<List<Category>>) = state.value
private fun setSeriesCategories(state: MutableState<List<Category>>, value: List<Category>) {
    state.value = value
}

// Aba selecionada.
private fun selectedTab(state: MutableIntState) = state.intValue
private fun setSelectedTab(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setHeroStreams(state: MutableState<List<Stream>>, value: List<Stream>) {
    state.value = value
}

/** Dimensões das prateleiras a partir da largura da tela e de uma amostra do catálogo. */
private fun shelfDimsFor(list: List<Stream>, state: MutableState<List<Stream>>, screenW: Dp) = ShelfDims.of(
    screenDp = screenW.value,
    sample = list,
    fixed = heroStreams(state).isNotEmpty(),
)
