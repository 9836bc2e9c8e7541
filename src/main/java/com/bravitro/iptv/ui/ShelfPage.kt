package com.bravitro.iptv.ui

import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.floor

/**
 * ShelfPage provê os valores reais; isto é só o placeholder de segurança.
 */
val LocalShelfDims = staticCompositionLocalOf { ShelfDims(195.dp, 430.dp) }

/**
 * Página no estilo prateleira com paginação vertical por fileira: cabem
 * `floor(altura_disponível / fileira)` fileiras por página (no mínimo 1).
 *
 * O padding inferior é `max(24dp, altura - fileiras × fileira)`, e o snap alinha o início
 * de cada item ao topo da página.
 */
@Composable
fun ShelfPage(dims: (Dp) -> ShelfDims, content: LazyListScope.() -> Unit) {
    // Example: a 1000dp height with a 430dp row gives floor(2.32) = 2 rows and a 140dp bottom
    // padding. A 500dp height with a 600dp row gives 1 row, and the negative leftover is raised to
    // 24dp.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val height = maxHeight
        // The dimensions are recomputed from the available height on every pass. They replace the
        // placeholder in LocalShelfDims below.
        val d: ShelfDims = dims(height)
        // The spec and the snap provider are keyed on this state, so it must be created first.
        val state = rememberLazyListState()
        // Recria o spec quando o estado ou as dimensões mudam.
        val spec = remember(state, d.cover, d.top) { RowSpec(state) }
        // Quantas fileiras inteiras cabem; no mínimo 1.
        val vPerPage = floor(height / d.row).coerceAtLeast(1f)
        // Padding inferior de no mínimo 24dp; a sobra abaixo da última fileira vira padding.
        val verticalPadding = (height - d.row * vPerPage).coerceAtLeast(24.dp)
        // Both locals wrap the LazyColumn, so every item reads these dimensions and this scroll
        // spec.
        CompositionLocalProvider(
            LocalShelfDims provides d,
            LocalBringIntoViewSpec provides spec,
        ) {
            // Paginação por fileira: o snap alinha o início de cada item ao topo.
            val snapping = remember(state) { SnapLayoutInfoProvider(state, SnapPosition.Start) }
            val flingBehavior = rememberSnapFlingBehavior(snapping)
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = state,
                contentPadding = PaddingValues(bottom = verticalPadding),
                flingBehavior = flingBehavior,
                content = content,
            )
        }
    }
}

/**
 * Um "shelf" da prateleira: um item da lista envolto em `WholeShelf`.
 */
fun LazyListScope.shelf(
    key: Any? = null,
    content: @Composable () -> Unit,
) {
    // A null key falls back to position-based identity in LazyList.
    item(key = key) {
        // O bringIntoView dos filhos usa um spec estável em vez do spec de página.
        CompositionLocalProvider(LocalBringIntoViewSpec provides StableBringIntoView) {
            Box(WholeShelf.INSTANCE) {
                content()
            }
        }
    }
}

/** [shelf] in the form that names its list scope first. */
@JvmName("shelfIn")
fun shelf(scope: LazyListScope, key: Any?, content: @Composable () -> Unit) = scope.shelf(key, content)
