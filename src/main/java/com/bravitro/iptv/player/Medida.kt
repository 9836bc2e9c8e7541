package com.bravitro.iptv.player

/**
 * Formato do stream pela extensão da URL (sem a query), com até 5 caracteres;
 * "?" quando não há extensão.
 */
fun formatOf(url: String): String =
    url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "?").take(5)
