package com.bravitro.iptv.ui

import com.bravitro.iptv.data.ALL_CATEGORY
import com.bravitro.iptv.data.FAV_CATEGORY
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.RECENT_CATEGORY
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.recentlyAdded

/**
 * Streams de uma categoria da fonte ativa, resolvendo as sintéticas: favoritos do perfil,
 * todos (sem adultos bloqueados) e recém-adicionados.
 */
suspend fun loadStreams(kind: Kind, categoryId: String): List<Stream> = when (categoryId) {
    FAV_CATEGORY -> Storage.favorites().filter { it.kind == kind }
    ALL_CATEGORY -> Parental.filterReady(Session.source?.streams(kind, null).orEmpty())
    RECENT_CATEGORY -> recentlyAdded(kind)
    else -> Session.source?.streams(kind, categoryId).orEmpty()
}
