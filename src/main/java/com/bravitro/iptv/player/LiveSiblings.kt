package com.bravitro.iptv.player

import androidx.media3.common.PlaybackException
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.normalizeForSearch
import com.bravitro.iptv.player.LivePlayerKt.httpCodeOf

/** Canais "irmãos" (mesma programação em outra qualidade/opção), ordenados por qualidade. */
object LiveSiblings {
    // Marcadores de qualidade/codec/fps/alternativo removidos p/ extrair a base do nome.
    private val TAGS =
        Regex("(?i)(?<![a-z0-9])(fhd|uhd|full ?hd|hd|sd|4k|8k|h\\.?265|hevc|h\\.?264|60 ?fps|50 ?fps|fps|hdr|alt|alternativo|backup|reserva|op[cç][aã]o ?\\d?|sinal ?\\d?|o?\\d{3,4}p)(?![a-z0-9])")
    // Dígitos sobrescritos ('⁴', '⁸'…), tratados como marcador de qualidade.
    private val SUPERSCRIPT = Regex("[⁰¹²³⁴⁵⁶⁷⁸⁹]")
    // Tudo entre colchetes/parênteses.
    private val BRACKETS = Regex("[\\[(][^\\])]*[\\])]")
    private val NON_ALNUM = Regex("[^a-z0-9]+")

    // Ordem de preferência pelo nome: HD › FHD › SD › sem marcador › 4K.
    private fun rank(s: String): Int {
        val l = s.lowercase()
        return when {
            // Checked in this order because "full hd" also matches the HD pattern, so "X Full HD"
            // ranks 1, not 0.
            R4K.containsMatchIn(l) -> 4
            RFHD.containsMatchIn(l) -> 1
            RHD.containsMatchIn(l) -> 0
            RSD.containsMatchIn(l) -> 2
            else -> 3
        }
    }
    private val R4K = Regex("(?<![a-z0-9])(4k|uhd|8k)(?![a-z0-9])")
    private val RFHD = Regex("(?<![a-z0-9])(fhd|full ?hd|1080p?)(?![a-z0-9])")
    private val RHD = Regex("(?<![a-z0-9])(hd|720p?)(?![a-z0-9])")
    private val RSD = Regex("(?<![a-z0-9])sd(?![a-z0-9])")

    /** Base do nome sem o sufixo de qualidade (tira colchetes com marcadores, sobrescritos e tags
     *  técnicas/quality/fps/alt). Depois de tirar as tags, o nome é normalizado e o que não for
     *  letra/dígito vira espaço. */
    fun baseName(s: String): String {
        // A bracket group is blanked only when it holds a marker, so "[Alt]" goes but a group
        // without one stays.
        val withoutBrackets = BRACKETS.replace(s) { m ->
            if (TAGS.containsMatchIn(m.value) || SUPERSCRIPT.containsMatchIn(m.value)) " " else m.value
        }
        val noSuper = SUPERSCRIPT.replace(withoutBrackets, " ")
        val noTags = normalizeForSearch(TAGS.replace(noSuper, " "))
        return NON_ALNUM.replace(noTags, " ").trim()
    }

    /**
     * Vale trocar pra uma variante irmã depois deste erro? FALSE pra HTTP 401/403/407/429/509
     * (bloqueio do provedor) e, sem código HTTP na cadeia de causas, pra falha de conexão de rede.
     */
    fun eligible(e: PlaybackException): Boolean {
        val code: Int? = httpCodeOf(e)
        // Other codes, such as 404 or 500, allow trying a sibling.
        if (code != null) return code !in setOf(401, 403, 407, 429, 509)
        return e.errorCode != PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
    }

    /** Irmãos de [channel] entre o cache da categoria e [ordered], sem repetidos nem adultos. */
    fun of(channel: Stream, ordered: List<Stream> = emptyList()): List<Stream> {
        val base = baseName(channel.name)
        // A base under two characters, such as a name made only of markers, would match unrelated
        // channels.
        if (base.length < 2) return emptyList()
        val cached = if (channel.categoryId.isNotEmpty()) {
            Session.source?.cachedStreams(Kind.LIVE, channel.categoryId) ?: emptyList()
        } else {
            emptyList()
        }
        // Seeding with the channel's own key leaves it out, and a key in both lists is kept once,
        // from the cache.
        val seen = hashSetOf(channel.key)
        // The sort is stable, so equal ranks keep the cached order first, then the ordered one.
        return (cached + ordered).asSequence()
            .filter { it.kind == Kind.LIVE && it.categoryId == channel.categoryId && seen.add(it.key) }
            .filter { baseName(it.name) == base && !Parental.isAdultStream(it) }
            .sortedBy { rank(it.name) }
            .toList()
    }
}
