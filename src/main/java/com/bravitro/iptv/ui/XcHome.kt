package com.bravitro.iptv.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Back-to-menu label. It is private, so only code in this file can use it.
 */
private val xcBack: @Composable (Boolean) -> Unit = { f ->
    Text(
        "‹  Menu", modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
        color = Color.White, fontSize = 15.sp,
    )
}
