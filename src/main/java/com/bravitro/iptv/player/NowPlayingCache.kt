package com.bravitro.iptv.player

import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream

/** Programa NO AR por canal, com TTL na memória (não martela o EPG a cada zap). */
object NowPlayingCache {
    private val map = HashMap<String, Pair<Long, String>>()
    suspend fun title(s: Stream): String {
        val now = System.currentTimeMillis()
        // Entries under five minutes old (300,000 ms) are reused. An empty title is cached too, so
        // EPG failures wait out the TTL.
        map[s.key]?.let { (t, v) -> if (now - t < 5 * 60_000) return v }
        val epg = runCatching { Session.source?.epg(s) }.getOrNull()
        val v = epg?.firstOrNull { it.startMs <= now && now <= it.endMs }?.title ?: ""
        map[s.key] = now to v
        return v
    }
}
