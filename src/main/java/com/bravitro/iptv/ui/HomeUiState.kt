package com.bravitro.iptv.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.bravitro.iptv.data.Kind

/**
 * État UI de l'accueil : onglet actif, catégorie sélectionnée pour chaque
 * liste et texte de recherche.
 */
class HomeUiState {
    var tab by mutableIntStateOf(0)

    /**
     * Keyed by content type; a missing key and a stored null both read back as null.
     */
    val selectedCategory = mutableStateMapOf<Kind, String?>()

    var searchQuery by mutableStateOf("")
}
