package com.bravitro.iptv.data

/** Corpo da tarefa compartilhada: executa o [block] e devolve o resultado. */
internal suspend fun <T> sharedBlock(block: suspend () -> T): T = block()
