package com.bravitro.iptv.data;

import kotlin.ResultKt;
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
    private static final EnumEntries<ActStatus> $ENTRIES = ResultKt.enumEntries(values());

    public static EnumEntries<ActStatus> getEntries() {
        return $ENTRIES;
    }
}
