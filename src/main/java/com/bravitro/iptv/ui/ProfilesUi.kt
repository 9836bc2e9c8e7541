/*
 * Renders the profile identity pieces: a coloured initial avatar, a compact badge showing the
 * current profile, and a full-screen picker listing every profile in Profiles.list. The badge and
 * picker communicate only through Profiles.picking: the badge sets it to true, and the picker's
 * back handler sets it to false. Selection goes through Profiles.select. Leaving a Kids profile
 * that has kidsPin set is first routed through the local pendingPin state and a ParentalPinDialog.
 * Avatar colour comes from profileColor, which clamps the stored colour index into the palette's
 * bounds.
 */
package com.bravitro.iptv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravitro.iptv.data.Profile
import com.bravitro.iptv.data.Profiles

/** Avatar circular: disco colorido com a inicial. */
@Composable
fun ProfileAvatar(p: Profile, size: Dp) {
    Box(
        Modifier
            .size(size)
            .background(profileColor(p), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The avatar shows the first character of the trimmed name in upper case. A blank or
        // whitespace-only name yields an empty string, which the next line replaces with "?".
        val initial = p.name.trim().take(1).uppercase()
        // The font size scales with the disc diameter at 0.44. The 28.dp badge avatar gets about
        // 12.3sp, and the 92.dp picker avatar about 40.5sp.
        Text(
            text = initial.ifEmpty { "?" },
            color = Color.White,
            fontSize = (size.value * 0.44f).sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

/**
 * Pílula do perfil atual. [collapsed] = só o avatar. Tocar abre o seletor.
 */
@Composable
fun ProfileBadge(collapsed: Boolean = false) {
    if (!Profiles.multiple) return // sem vários perfis: invisível
    val current = Profiles.current
    // Tapping the badge only sets Profiles.picking to true; it doesn't change the current profile.
    FocusBox(
        onClick = { Profiles.picking = true },
        shape = RoundedCornerShape(20.dp),
        focusScale = 1.06f,
        color = Color.Transparent
    ) {
        Row(
            Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfileAvatar(current, 28.dp)
            // In collapsed mode only the avatar is shown. Otherwise the name is capped at 130.dp
            // and ellipsized so long names don't stretch the badge.
            if (!collapsed) {
                Spacer(Modifier.width(8.dp))
                Text(
                    text = current.name,
                    color = Color.White,
                    fontSize = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.widthIn(max = 130.dp)
                )
            }
        }
    }
}

/**
 * "Quem está assistindo?" — tela cheia cobrindo TUDO. Re-seleção do
 * perfil atual fecha sem PIN; sair de um Kids com PIN pede a
 * senha antes de aplicar.
 */
@Composable
fun ProfilePicker() {
    // pendingPin holds the id of the profile to switch to once the PIN is confirmed. While it is
    // non-null, the dialog at the end of this function is shown.
    var pendingPin by remember { mutableStateOf<Int?>(null) } // id a aplicar após PIN
    val firstFocus = remember { FocusRequester() }

    // Picks the outcome for a tapped card. There are three cases: the same profile selects
    // immediately, leaving a PIN-protected Kids profile defers to the PIN dialog, and any other
    // switch selects immediately.
    fun choose(p: Profile) {
        val cur = Profiles.current
        // Re-choosing the current profile skips the PIN even when it is a protected Kids profile,
        // because nothing is being left.
        if (p.id == cur.id) {
            Profiles.select(p.id) // sem prompt
            return
        }
        // The PIN is needed only when the profile being left has both kids and kidsPin set.
        // Entering a Kids profile from a normal one never asks.
        if (cur.kids && cur.kidsPin) pendingPin = p.id else Profiles.select(p.id)
    }

    BackHandler { Profiles.picking = false }
    // Moves initial focus to the card of the current profile, which is the only card given the
    // firstFocus requester.
    LaunchedEffect(Unit) { focusSoon(firstFocus) }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (XcStyle.themed) ThemeBackground(XcStyle.theme)
        else {
            // Without a theme, the retro background is dimmed by a full-screen black-blue overlay
            // at about half alpha (0x80), so the white text stays readable.
            RetroBlue(); Box(Modifier.fillMaxSize().background(Color(0x80060A14)))
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "Quem está assistindo?",
                color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(36.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(26.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cards appear in the order of Profiles.list. The card whose id matches
                // Profiles.currentId carries the focus requester.
                Profiles.list.forEach { p ->
                    FocusBox(
                        onClick = { choose(p) },
                        modifier = if (p.id == Profiles.currentId)
                            Modifier.focusRequester(firstFocus) else Modifier,
                        shape = RoundedCornerShape(22.dp),
                        focusScale = 1.08f,
                        color = Color(0x14FFFFFF)
                    ) { focused ->
                        Column(
                            Modifier.width(150.dp).padding(horizontal = 10.dp, vertical = 20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            ProfileAvatar(p, 92.dp)
                            Spacer(Modifier.height(12.dp))
                            Text(
                                p.name,
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = if (focused) FontWeight.Bold
                                    else FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            Spacer(Modifier.height(6.dp))
                            // Non-Kids profiles still get a transparent " " label with the same
                            // padding. This keeps every card the same height, so names line up
                            // across the row.
                            Text(
                                if (p.kids) "KIDS" else " ",
                                color = if (p.kids) Color(0xFF0B1020) else Color.Transparent,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .background(
                                        if (p.kids) Color(0xFFFACC15) else Color.Transparent,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(horizontal = 8.dp, vertical = 2.dp)
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(30.dp))
            // The hint about managing profiles is hidden while the current profile is a Kids
            // profile.
            if (!Profiles.isKids) {
                Text(
                    "Criar, renomear ou excluir perfis: Ajustes › Perfis",
                    color = TextDim, fontSize = 14.sp
                )
            }
        }

        // Sair de um Kids protegido por PIN: pede a senha primeiro.
        pendingPin?.let { target ->
            ParentalPinDialog(
                onSuccess = {
                    pendingPin = null
                    Profiles.select(target)
                },
                onDismiss = { pendingPin = null },
                creating = false,
                title = "Sair do perfil Kids"
            )
        }
    }
}

/**
 * Clamps the stored colour index into the palette. With an eight-entry palette, index 11 maps to 7
 * and -2 maps to 0. COLORS must not be empty, because coerceIn(0, -1) throws.
 */
fun profileColor(p: Profile): Color =
    Color(Profiles.COLORS[p.color.coerceIn(0, Profiles.COLORS.lastIndex)])
