/*
 * Sections of the settings screen. Each constant carries a display title, a one-line explanatory
 * lead and an icon given as SVG-style path data. Nothing is computed; the getters hand back
 * exactly what the constructor stored. Declaration order is the order getEntries returns, so
 * reordering the constants reorders anything that iterates them.
 */
package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum SSec {
    LISTA("Listas", "A lista de canais, filmes e séries que este aparelho usa.",
            "M8 6h12M8 12h12M8 18h12M3 6a1 1 0 1 0 2 0a1 1 0 1 0 -2 0M3 12a1 1 0 1 0 2 0a1 1 0 1 0 -2 0M3 18a1 1 0 1 0 2 0a1 1 0 1 0 -2 0"),
    DNS("Servidor (DNS)", "Se um canal não abre ou trava muito, tente outra DNS.",
            "M5 4h14a2 2 0 0 1 2 2v3a2 2 0 0 1 -2 2h-14a2 2 0 0 1 -2 -2v-3a2 2 0 0 1 2 -2zM5 13h14a2 2 0 0 1 2 2v3a2 2 0 0 1 -2 2h-14a2 2 0 0 1 -2 -2v-3a2 2 0 0 1 2 -2zM7 7.5h.01M7 16.5h.01"),
    VIDEO("Reprodução", "Como os canais, filmes e séries aparecem na tela.",
            "M6 4h12a3 3 0 0 1 3 3v10a3 3 0 0 1 -3 3h-12a3 3 0 0 1 -3 -3v-10a3 3 0 0 1 3 -3zM10 9l5 3-5 3z"),
    TELA("Tela e letras", "Tamanho das letras e ajuste para TVs que cortam as bordas.",
            "M4 18l4.5-12L13 18M5.8 14h5.4M15 18l2.8-7 2.7 7M15.9 15.7h3.8"),
    ESTILO("Personalização",
            "Estilo do app, cor e fundo. A revenda escolhe o padrão; aqui você muda só neste aparelho.",
            "M12 3a9 9 0 1 0 0 18c1 0 1.5-.8 1.5-1.6 0-.5-.2-.9-.5-1.2-.3-.3-.5-.7-.5-1.2 0-.9.7-1.5 1.5-1.5H16a5 5 0 0 0 5-5c0-4.1-4-7.5-9-7.5zM7.5 11.5h.01M10 7.5h.01M14.5 7.5h.01M17 11h.01"),
    PERFIS("Perfis", "Cada perfil tem os próprios favoritos e o próprio Continuar assistindo.",
            "M9 11a4 4 0 1 0 0-8a4 4 0 1 0 0 8zM2 21v-1a6 6 0 0 1 6-6h2a6 6 0 0 1 6 6v1M16 3.2a4 4 0 0 1 0 7.6M22 21v-1a6 6 0 0 0-4-5.6"),
    PAIS("Controle dos pais", "Senha nas categorias adultas (padrão 0000).",
            "M7 11h10a2 2 0 0 1 2 2v6a2 2 0 0 1 -2 2h-10a2 2 0 0 1 -2 -2v-6a2 2 0 0 1 2 -2zM8 11V8a4 4 0 0 1 8 0v3"),
    NET("Teste de internet", "Ping, variação, download e upload que chegam neste aparelho.",
            "M2.5 9a14 14 0 0 1 19 0M5.5 12.5a9.5 9.5 0 0 1 13 0M8.8 16a5 5 0 0 1 6.4 0M11 19.5a1 1 0 1 0 2 0a1 1 0 1 0 -2 0"),
    SOBRE("Sobre o app", "Versão, código do aparelho e atualização.",
            "M3 12a9 9 0 1 0 18 0a9 9 0 1 0 -18 0M12 11v6M12 7.5h.01");

    /**
     * Built once from values() when the enum class loads, so it reflects declaration order.
     */
    private static final EnumEntries<SSec> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NonNull
    private final String title;
    @NonNull
    private final String lead;
    @NonNull
    private final String icon;

    /**
     * The three strings are stored as given and none is localised here, so these texts read the
     * same in every locale.
     */
    SSec(@NonNull String title, @NonNull String lead, @NonNull String icon) {
        this.title = title;
        this.lead = lead;
        this.icon = icon;
    }

    /**
     * The enum has no setters, so each constant's title, lead and icon are fixed for the life of
     * the process.
     */
    @NonNull
    public final String getIcon() {
        return this.icon;
    }

    @NonNull
    public final String getLead() {
        return this.lead;
    }

    @NonNull
    public final String getTitle() {
        return this.title;
    }

    @NonNull
    public static EnumEntries<SSec> getEntries() {
        return $ENTRIES;
    }
}
