package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.IptvSource
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import kotlin.jvm.internal.Ref

/** Carrega o EPG do primeiro canal ao vivo da primeira categoria visível. */
suspend fun loadGuide(firstLive: List<Category>, src: IptvSource?): Boolean {
    // Categories that Parental hides are skipped. With none visible, this returns false before src
    // is even checked.
    val cat = Parental.visible(firstLive).firstOrNull() ?: return false
    if (src == null) return false
    // Only the first stream is used. A null or empty list gives false.
    val stream = src.streams(Kind.LIVE, cat.id)?.firstOrNull() ?: return false
    // The epg result is not kept, so true only means it was requested.
    src.epg(stream)
    return true
}
