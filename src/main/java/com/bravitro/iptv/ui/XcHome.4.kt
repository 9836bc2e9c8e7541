package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.formatDeviceCode
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
private fun XcClock(large: Boolean) {
    val now = remember { mutableStateOf(java.util.Date()) }
    // Refreshes every 20 seconds, so the shown minute can lag the real one by up to 20 seconds;
    // the loop is cancelled when the clock leaves composition.
    LaunchedEffect(Unit) { while (true) { now.value = java.util.Date(); delay(20_000) } }
    val df = remember { java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()) }
    // The time follows the device locale, but the date is always pt-BR, to match the Portuguese
    // labels.
    val dateFormat = remember { SimpleDateFormat("EEE, d 'de' MMM", Locale.forLanguageTag("pt-BR")) }
    Column(horizontalAlignment = Alignment.End) {
        Text(df.format(now.value), color = Color.White,
            fontSize = if (large) 26.sp else 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        if (large) {
            // Weekday and date, with the first letter in upper case
            val date = dateFormat.format(now.value).replaceFirstChar { it.uppercase(Locale.ROOT) }
            Text(date, color = Color(0xCCFFFFFF), fontSize = 13.sp, maxLines = 1)
        }
    }
}

@Composable
private fun XcFooter() {
    // A dash stands in when there is no expiry date or device code, so the footer keeps its
    // layout.
    val venc = Expiry.dateText() ?: "—"
    val code = Storage.deviceCode?.formatDeviceCode() ?: "—"
    Row(verticalAlignment = Alignment.CenterVertically) {
        FooterItem("Vencimento", venc)
        FooterDot()
        FooterItem("Código", code)
        FooterDot()
        FooterItem("Versão", "6.7")
    }
}

// ——— Shared header: [back] logo Nome | perfil · vencimento · clock ———
@Composable
private fun XcHeader(title: String, onBack: (() -> Unit)?) {
    Row(
        Modifier.fillMaxWidth().padding(start = 32.dp, end = 32.dp, top = 14.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back button and its spacer appear only when a handler is given, so the logo sits
        // flush left otherwise.
        if (onBack != null) {
            FocusBox(
                onClick = onBack,
                shape = RoundedCornerShape(18.dp),
                focusScale = 1.06f,
                focusBorder = Color(0x22FFFFFF)
            ) { focused ->
                Box(
                    Modifier.size(40.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(if (focused) Color(0x1FFFFFFF) else Color.Transparent),
                    contentAlignment = Alignment.Center
                ) {
                    Text("❮", color = if (focused) Color.White else TvDim, fontSize = 16.sp)
                }
            }
            Spacer(Modifier.width(16.dp))
        }
        BrandLogo(Modifier.size(30.dp))
        Spacer(Modifier.width(10.dp))
        Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Takes all leftover width, pushing the profile, expiry and clock to the right edge.
        Spacer(Modifier.weight(1f))
        ProfileBadge()
        Spacer(Modifier.width(8.dp))
        ExpiryBadge()
        Spacer(Modifier.width(14.dp))
        // Compact form: time only, no date line.
        XcClock(false)
    }
}
