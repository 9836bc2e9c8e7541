package com.bravitro.iptv.ui

import androidx.compose.runtime.Composable

// Conteúdo raiz: AppRoot dentro do tema do app.
val appContent: @Composable () -> Unit = {
    AppTheme {
        // Nested inside AppTheme so the whole tree under AppRoot uses its theme.
        AppRoot()
    }
}
