package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

// Shared composable lambda over a title, a list and an index.
class ShelvesLambda63(
    val s: String,
    val list: List<*>,
    val i: Int,
    val classId: Byte,
) : Function2<Any?, Any?, Any?> {
    /**
     * Only classId 0 takes the first call; every other value takes the second.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (classId.toInt() == 0) {
            return `$r8$lambda$BH1fI1V5qdoPEL9Ny35bEAm6XuA`(s, list, i, p1 as Composer, p2 as Int)
        }
        return `$r8$lambda$MTIySH_fujsEs4G9oIMmjW8u44g`(s, list, i, p1 as Composer, p2 as Int)
    }
}
