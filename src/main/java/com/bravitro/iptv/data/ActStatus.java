package com.bravitro.iptv.data;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** O que o painel remoto permitiu nesta verificação. */
public enum ActStatus {
    ACTIVE,
    PENDING,
    BLOCKED,
    EXPIRED;

    /**
     * getEntries always returns this one list, built once from values().
     */
    private static final EnumEntries<ActStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ActStatus> getEntries() {
        return $ENTRIES;
    }
}
