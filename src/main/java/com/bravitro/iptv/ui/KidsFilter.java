/*
 * Two separate checks decide whether content counts as suitable for children. isKids tests free
 * text against include and exclude patterns and the Parental adult check. titleOk tests a Stream's
 * name against a list of adult titles, and its genre against child genres. Every pattern is a
 * case-insensitive search anywhere in the string, not a full match. The object holds no mutable
 * state, so calls need no order.
 */
package com.bravitro.iptv.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravitro.iptv.data.Parental;
import com.bravitro.iptv.data.Stream;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/** Portão kids: passa se casa o termo de kids, NÃO tem termo de adulto e não é categoria adulta. */
public final class KidsFilter {


    @NonNull
    public static final KidsFilter INSTANCE = new KidsFilter();

    /**
     * One term here is enough to make text a candidate; the word boundaries let "kid" or "kids"
     * match alone but not inside longer words.
     */
    @NonNull
    private static final Regex KIDS = new Regex("(?i)infant|\\bkids?\\b|desenho|educativ|crian[çc]|cartoon|pixar|dreamworks|fam[ií]lia|\\bfamily\\b|\\bbaby\\b|j[uú]nior|nick|gloob|discovery kids|disney junior|turma da m[oô]nica");

    /**
     * Exclusions win over KIDS: "Desenhos Marvel" matches desenho, but it also matches marvel, so
     * isKids returns false.
     */
    @NonNull
    private static final Regex NOT_KIDS = new Regex("(?i)marvel|\\bdc\\b|hbo|terror|\\ba[çc][ãa]o\\b|adult");

    /** Só título — exclui adult swim, +16/18 e animações adultas. */
    @NonNull
    private static final Regex NOT_KIDS_TITLE = new Regex("(?i)adult\\s*swim|\\badult|terror|horror|\\+\\s?1[68]\\b|rick (e|and) morty|south park|simpsons|futurama|fam[ií]lia da pesada|family guy|american dad|cleveland|bob'?s burgers|big mouth|bojack|beavis|brickleberry|fud[eê]ncio|hazbin|helluva|harley quinn|^\\s*invenc[ií]vel\\b|^\\s*invincible\\b|castlevania|\\barcane\\b|\\bprimal\\b|\\barcher\\b|festa da salsicha|sausage party|smiling friends|amigos sorridentes|paradise pd|solar opposites|final space|desencanto|disenchantment|duncanville|boondocks|panty|strip law|mating season|ghost in the shell|\\bakira\\b|mad god|anomalisa|love,? death|get jiro|robot chicken");

    @NonNull
    private static final Regex KIDS_GENRE = new Regex("(?i)kids|fam[ií]lia|family|infantil");

    private KidsFilter() {
    }

    public final boolean isKids(@Nullable final String text) {
        // Null text is rejected before any pattern runs.
        return text != null && KIDS.containsMatchIn(text) && !KidsFilter.NOT_KIDS.containsMatchIn(text) && !Parental.INSTANCE.isAdult(text);
    }

    /** Título sem marca adulta e gênero vazio ou infantil. */
    public final boolean titleOk(@NonNull final Stream stream) {
        // A null or blank genre is accepted, so a clean name alone passes; genre "Ação" with a
        // clean name fails because it matches no KIDS_GENRE term.
        return (!KidsFilter.NOT_KIDS_TITLE.containsMatchIn(stream.getName())) && (stream.getGenre() == null || StringsKt.isBlank(stream.getGenre()) || KidsFilter.KIDS_GENRE.containsMatchIn(stream.getGenre()));
    }
}
