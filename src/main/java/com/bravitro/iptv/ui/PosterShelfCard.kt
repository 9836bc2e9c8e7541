/*
 * Renders the body of a stream poster card: the poster at the given cover height, overlaid with
 * language and favourite badges, and the stream name below.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.Storage

internal class PosterShelfCard(private val s: Stream, private val cover: Float) : @Composable (Boolean) -> Unit {
  @Composable
  override fun invoke(focused: Boolean) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                  Box(contentAlignment = Alignment.TopStart) {
                    // Later children of this TopStart Box draw over the poster, so the badges sit
                    // on top of it.
                    Poster(s.image, s.name, Modifier.fillMaxWidth().height(cover.dp))
                    LangBadge(s)
                    // Favourite status is remembered and re-read from Storage only when the stream
                    // key or Storage.favVersion changes, so a toggle must bump favVersion for the
                    // badge to update.
                    val isFav = remember(s.key, Storage.favVersion) { Storage.isFavorite(s) }
                    FavoriteBadge(isFav)
                  }
                  CardName(s.name)
                }
  }
}
