package com.bravitro.iptv.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * État UI de l'accueil : onglet actif, catégorie sélectionnée pour chaque
 * liste et texte de recherche.
 */
internal class HomeUiState {
    var tab by mutableIntStateOf(0)

    /**
     * Keyed by content type; a missing key and a stored null both read back as null.
     */
    val selectedCategory = mutableStateMapOf<ContentType, String?>()

    var searchQuery by mutableStateOf("")
}
