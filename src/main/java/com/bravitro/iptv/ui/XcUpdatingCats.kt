package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Category
import com.bravitro.iptv.data.IptvSource
import com.bravitro.iptv.data.Kind

/**
 * Callers can use the result without a null check.
 */
suspend fun loadCategories(src: IptvSource?, k: Kind): List<Category> {
    // Sem fonte (ou sem resposta): lista vazia.
    return src?.categories(k) ?: emptyList()
}
