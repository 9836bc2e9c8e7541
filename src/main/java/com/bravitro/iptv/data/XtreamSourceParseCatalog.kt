package com.bravitro.iptv.data

import java.io.File
import java.io.FileInputStream

/** Faz o parse do catálogo de um [kind] a partir do conteúdo do arquivo. */
internal fun parseCatalogFileContents(
    file: File,
    source: XtreamSource,
    kind: Kind,
): List<Stream> =
    FileInputStream(file).use { input ->
        Net.parseObjects(input, source.catalogKeys(kind), source.mapperFor(kind))
    }
