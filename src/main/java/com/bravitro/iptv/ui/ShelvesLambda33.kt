/*
 * Passes the captured category, selection callback and content function to one of two shelf
 * composables when called with a composer and changed value, and returns that composable's result.
 * classId 0 picks categoryShelfContent, and every other value picks categoryShelfTitle.
 */
package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer
import com.bravitro.iptv.data.Category

// Composable content for a category shelf; classId selects which variant runs.
class ShelvesLambda33(
    @JvmField val category: Category,
    @JvmField val onSelect: Function1<*, *>,
    @JvmField val content: Function2<*, *, *>,
    @JvmField val classId: Byte,
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, changed: Int): Any? {
        return when (classId.toInt()) {
            0 -> categoryShelfContent(category, onSelect, content, composer, changed)
            else -> categoryShelfTitle(category, onSelect, content, composer, changed)
        }
    }
}
