/*
 * Enumerates the three content categories; getEntries returns an EnumEntries view built once from
 * values().
 */
package com.bravitro.iptv.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Kind {
    LIVE,
    MOVIE,
    SERIES;

    private static final EnumEntries<Kind> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Kind> getEntries() {
        return $ENTRIES;
    }
}
