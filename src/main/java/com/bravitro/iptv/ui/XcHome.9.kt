package com.bravitro.iptv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Kind
import com.bravitro.iptv.data.Parental
import com.bravitro.iptv.data.Session
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/** Atualização do app inteiro: as 3 listas + o guia (o guia usa a lista de TV ao vivo).
 *  Cada lista carregada é registrada no controle parental. */
@Composable
private fun XcUpdating(onDone: () -> Unit) {
    var step by remember { mutableStateOf("Atualizando os canais de TV ao vivo…") }
    val titles = listOf("TV AO VIVO", "FILMES", "SÉRIES", "GUIA DE TV")
    // Indices 0–2 follow the Kind order in the loop below; index 3 is the guide. The order must
    // match titles.
    val states = remember { mutableStateListOf("Aguardando…", "Aguardando…", "Aguardando…", "Aguardando…") }

    // Keyed on Unit, so it runs once while this screen stays composed; leaving cancels it before
    // onDone.
    LaunchedEffect(Unit) {
        val src = Session.source
        var live: List<Lista> = emptyList()
        listOf(Kind.LIVE, Kind.MOVIE, Kind.SERIES).forEachIndexed { i, kind ->
            step = "Atualizando ${listOf("os canais de TV ao vivo", "os filmes", "as séries")[i]}…"
            states[i] = "Carregando…"
            // A failure or the 25 s timeout becomes null instead of ending the effect, so the next
            // kind still loads.
            val cats = runCatching {
                withTimeout(25_000) { loadCategories(src, kind) }
            }.getOrNull()
            // Registers even on failure, with an empty list, so every kind gets an entry each run.
            Parental.register(src, kind, cats ?: emptyList())
            if (kind == Kind.LIVE) live = cats ?: emptyList()
            states[i] = if (cats == null) "Tenta de novo depois"
                else "Pronto! (${Parental.visible(cats).size})"
        }
        step = "Atualizando o guia de TV…"
        states[3] = "Carregando…"
        // Runs only after the loop, so it gets the live list (empty if live failed). A failure or
        // the 10 s timeout counts as no guide. Worst case overall: 3 × 25 s + 10 s = 85 s, plus
        // 600 ms.
        val guideOk = runCatching { withTimeout(10_000) { loadGuide(live, src) } }.getOrDefault(false)
        states[3] = if (guideOk) "Pronto!" else "Sem guia agora"
        step = "Tudo pronto!"
        // Keeps the final state on screen briefly before onDone.
        delay(600)
        onDone()
    }
    Column(Modifier.fillMaxSize().padding(horizontal = 60.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        BrandLogo(Modifier.size(64.dp))
        Spacer(Modifier.height(18.dp))
        Text("Atualizando conteúdos", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(22.dp))
        Row(Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top) {
            titles.forEachIndexed { i, title ->
                val done = states[i].startsWith("Pronto")
                Column(
                    Modifier.weight(1f).height(120.dp)
                        .background(if (done) MaterialTheme.colorScheme.primary.copy(alpha = 0.22f)
                            else Color(0x1AFFFFFF), RoundedCornerShape(16.dp))
                        .border(1.dp, if (done) MaterialTheme.colorScheme.primary
                            else Color(0x26FFFFFF), RoundedCornerShape(16.dp)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text(states[i], color = if (done) Color.White
                        else TextDim,
                        fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        Spacer(Modifier.height(26.dp))
        CircularProgressIndicator(Modifier.size(34.dp),
            color = MaterialTheme.colorScheme.primary, strokeWidth = 3.dp)
        Spacer(Modifier.height(14.dp))
        Text(step, color = Color(0xFFE2E8F0), fontSize = 18.sp)
    }
}
