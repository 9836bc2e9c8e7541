/*
 * Lists the two server kinds; getEntries returns an EnumEntries view built once from values().
 */
package com.bravitro.iptv.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ServerType {
    XTREAM,
    M3U;

    private static final EnumEntries<ServerType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ServerType> getEntries() {
        return $ENTRIES;
    }
}
