package com.bravitro.iptv.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cache LRU de listas de streams, limitado a max entradas. */
public final class LruLists {
    private final int max;
    // accessOrder = true: cada leitura move a entrada para o fim, a mais antiga sai primeiro
    private final LinkedHashMap<String, List<Stream>> m = new LinkedHashMap<String, List<Stream>>(16, 0.75f, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, List<Stream>> eldest) {
            // Evicts right after a put pushes size past max. With max 2, a third key drops the
            // least recently read one.
            return size() > LruLists.this.max;
        }
    };

    public LruLists(int max) {
        this.max = max;
    }

    /**
     * Synchronized because a get on an access-ordered map also reorders it.
     */
    public final synchronized List<Stream> get(String key) {
        return this.m.get(key);
    }

    public final synchronized void set(String key, List<Stream> value) {
        this.m.put(key, value);
    }
}
