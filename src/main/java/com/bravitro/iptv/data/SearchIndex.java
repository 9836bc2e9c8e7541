/*
 * Builds, for a list of streams, an array of search-ready names parallel to the list, in the same
 * index order. Up to four such arrays are memoized, keyed by list identity through weak
 * references. names is synchronized, so the shared static cache is only changed under the
 * singleton's lock.
 */
package com.bravitro.iptv.data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

/** Nomes normalizados para busca, com cache fraco das últimas listas consultadas. */
public final class SearchIndex {
    public static final SearchIndex INSTANCE = new SearchIndex();
    private static final ArrayList<Pair<WeakReference<List<Stream>>, String[]>> cache = new ArrayList<>();
    private static final Regex SEPARATORS = new Regex("[|:\\-_.,()\\[\\]/]+");

    private SearchIndex() {
    }

    private static boolean isCollected(Pair<WeakReference<List<Stream>>, String[]> entry) {
        return entry.getFirst().get() == null;
    }

    public final synchronized String[] names(List<Stream> list) {
        // Entries whose list has already been garbage-collected are dropped first.
        CollectionsKt.removeAll(cache, SearchIndex::isCollected);
        for (Pair<WeakReference<List<Stream>>, String[]> entry : cache) {
            // The lookup uses reference equality, so an equal but distinct list is indexed again.
            if (entry.getFirst().get() == list) {
                return entry.getSecond();
            }
        }
        int size = list.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            String normalized = IptvSourceKt.normalizeForSearch(list.get(i).getName());
            names[i] = SEPARATORS.replace(normalized, " ");
        }
        // The newest entry goes first and the tail is trimmed, so a fifth list evicts the oldest
        // one.
        cache.add(0, new Pair<>(new WeakReference<>(list), names));
        while (cache.size() > 4) {
            cache.remove(cache.size() - 1);
        }
        return names;
    }
}
