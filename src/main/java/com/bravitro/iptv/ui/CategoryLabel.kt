/*
 * Renders a one-line category label in two forms: a composable function that asks Parental.locked
 * itself, and a class whose caller supplies the lock state and the selected id.
 */
package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Parental
import androidx.compose.ui.text.font.FontWeight
import com.bravitro.iptv.data.Category

@Composable
internal fun CategoryLabel(name: String) {
    // The prefix stays empty unless Parental.locked reports this name.
    val lock = if (Parental.locked(name)) "\uD83D\uDD12 " else ""
    Text(
        "$lock$name",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        fontSize = 15.sp,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
    )
}

/** Rótulo da categoria (prefixo de cadeado quando bloqueada). */
internal class CategoryLabel(
    private val locked: Boolean,
    private val c: Category,
    private val selId: String?,
) : @Composable (Boolean) -> Unit {
    @Composable override fun invoke(focused: Boolean) {
        // The name goes through cleanCategoryName and is bold only when c.id equals selId; focused
        // does not change the output.
        Text((if (locked) "🔒 " else "") + cleanCategoryName(c.name),
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            fontSize = 15.sp, fontWeight = if (c.id == selId) FontWeight.Bold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
    }
}
