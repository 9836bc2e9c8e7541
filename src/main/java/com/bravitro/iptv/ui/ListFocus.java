package com.bravitro.iptv.ui;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Memória curta da fileira focada: take() só devolve o valor guardado há menos de 90 s,
 *  e o consome. */
public final class ListFocus {


    @NonNull
    public static final ListFocus INSTANCE = new ListFocus();

    /** Valor sentinela de fileira. */
    public static final long UPDATE = -1L;

    @Nullable
    private static Long row;

    private static long at;

    private ListFocus() {
    }

    /**
     * Overwrites any earlier row and restarts the 90 s window.
     */
    public final void set(final long rowId) {
        row = rowId;
        at = SystemClock.uptimeMillis();
    }

    @Nullable
    public final Long take() {
        Long result;
        // Uses uptime, which does not count deep sleep. Example: set at 10 000 ms and take at 95
        // 000 ms gives 85 000 < 90 000, so the row is returned.
        if (SystemClock.uptimeMillis() - at < 90000L) {
            result = row;
        } else {
            result = null;
        }
        // Cleared even when expired, so a second take always returns null until set is called
        // again.
        row = null;
        return result;
    }

    public final void clear() {
        row = null;
    }
}
