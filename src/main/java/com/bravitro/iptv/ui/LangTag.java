package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import kotlin.text.Regex;

/** Etiqueta LEG/DUB pelo nome, com cache de tamanho limitado. */
public final class LangTag {


    @NonNull
    public static final LangTag INSTANCE = new LangTag();

    /** "leg"/"legendado" como palavra delimitada, ou a marca curta (L)/[L]. */
    @NonNull
    private static final Regex LEG = new Regex("(?i)(?<![a-z])leg(endado)?(?![a-z])|[(\\[]\\s*L\\s*[)\\]]");

    /** "dub"/"dublado" como palavra delimitada, ou a marca curta (D)/[D]. */
    @NonNull
    private static final Regex DUB = new Regex("(?i)(?<![a-z])dub(lado)?(?![a-z])|[(\\[]\\s*D\\s*[)\\]]");

    /** Chave = nome; é esvaziado ao passar de 6000 entradas. */
    @NonNull
    private static final HashMap<String, String> cache = new HashMap<>();

    @NonNull
    private static final String NONE = "";

    private LangTag() {
    }

    @Nullable
    public final String of(@NonNull final String name) {
        final HashMap<String, String> map = LangTag.cache;
        final String cached = map.get(name);
        final String value;
        if (cached == null) {
            // Names without a tag are cached as the empty string, so misses are not matched again;
            // the empty value is turned into null on return.
            value = (LangTag.LEG.containsMatchIn(name) ? "LEG" : (LangTag.DUB.containsMatchIn(name) ? "DUB" : LangTag.NONE));
            // Checked before inserting, so the map holds at most 6001 entries before it is emptied
            // entirely, not trimmed.
            if (map.size() > 6000) map.clear();
            map.put(name, value);
        } else {
            value = cached;
        }
        if (value.length() == 0) return null;
        return value;
    }
}
