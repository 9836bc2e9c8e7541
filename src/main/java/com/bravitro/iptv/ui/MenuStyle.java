/*
 * Three navigation menu styles; getEntries lists them in declaration order.
 */
package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Estilos do menu de navegação.
 */
public enum MenuStyle {
    PRO, CIRCLES, CLASSIC;

    @NonNull
    public static EnumEntries<MenuStyle> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<MenuStyle> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
