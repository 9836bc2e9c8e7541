/*
 * Wraps a FundoArt.load call as a suspend function of a coroutine scope, passing the theme's key
 * rather than the theme, along with the width limit and the opening flag.
 */
package com.bravitro.iptv.ui

import android.content.Context

import kotlinx.coroutines.CoroutineScope

// Loads the theme background; any failure yields null.
private class RememberFundoLoad(
    private val context: Context,
    private val fundo: String,
    private val theme: XcTheme,
    private val maxW: Int,
    private val forOpening: Boolean,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        runCatching { FundoArt.load(context, fundo, theme.key, maxW, forOpening) }.getOrNull()
}
