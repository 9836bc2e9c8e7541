package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Category

/** Rótulo da categoria (prefixo de cadeado quando bloqueada). */
internal class CategoryLabel(
    private val locked: Boolean,
    private val c: Category,
    private val selId: String?,
) : @Composable (Boolean) -> Unit {
    @Composable override fun invoke(focused: Boolean) {
        // The lock prefix is added after cleanCategoryName, so cleaning cannot remove it. Bold
        // follows `selId` alone, even during a search when CategoryItem drops the highlight.
        Text((if (locked) "🔒 " else "") + cleanCategoryName(c.name),
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            fontSize = 15.sp, fontWeight = if (c.id == selId) FontWeight.Bold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
    }
}
