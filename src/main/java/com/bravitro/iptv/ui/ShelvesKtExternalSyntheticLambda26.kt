/*
 * Holds a Context and a list and, depending on the constructor used, either fills a LazyListScope
 * through ShelvesKt or handles a Stream through LibraryTabsKt.
 */
package com.bravitro.iptv.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope

import com.bravitro.iptv.data.Stream

class ShelvesKtExternalSyntheticLambda26 : (Any?) -> Any? {
    val classId: Byte
    val context: Context
    val items: List<*>

    /**
     * Context-first order sets classId 1, the Stream handler; list-first sets 0, so argument order
     * alone decides the behaviour.
     */
    constructor(context: Context, list: List<*>) {
        classId = 1
        this.context = context
        items = list
    }

    override fun invoke(arg: Any?): Any? {
        return when (classId.toInt()) {
            0 -> ShelvesKt.`shelvesLambda$lambda$123$lambda$122`(items, context, arg as LazyListScope)
            else -> LibraryTabsKt.`libraryTabsLambda$lambda$8$lambda$7$lambda$0`(context, items, arg as Stream)
        }
    }

    constructor(list: List<*>, context: Context) {
        classId = 0
        items = list
        this.context = context
    }
}
