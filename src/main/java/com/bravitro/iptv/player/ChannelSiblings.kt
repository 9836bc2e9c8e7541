package com.bravitro.iptv.player

import com.bravitro.iptv.data.Stream

/** Canais irmãos do canal [ch] entre os carregados no overlay; qualquer falha vira lista vazia. */
internal fun channelSiblings(ch: Stream, state: LiveOverlayState): List<Stream> =
    runCatching { LiveSiblings.of(ch, state.channels) }.getOrDefault(emptyList())
