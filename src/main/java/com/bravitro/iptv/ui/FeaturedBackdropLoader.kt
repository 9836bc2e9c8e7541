package com.bravitro.iptv.ui

import com.bravitro.iptv.data.IptvSource
import com.bravitro.iptv.data.Stream
import com.bravitro.iptv.data.VodDetails

/**
 * Resolve o backdrop do destaque da home: se o item não traz um, busca a ficha
 * dele via [IptvSource.details]. Falha na busca mantém o item como está.
 */
internal class FeaturedBackdropLoader(val stream: Stream, val src: IptvSource) {
    suspend operator fun invoke(): Stream {
        if (!stream.backdrop.isNullOrBlank()) return stream // já tem
        // Any exception from details is swallowed, and a blank backdrop counts as none; both leave
        // the stream unchanged.
        val extra = runCatching {
            (src.details(stream) as? VodDetails)?.backdrop?.takeIf { it.isNotBlank() }
        }.getOrNull()
        return if (extra != null) stream.copy(backdrop = extra) else stream
    }
}
