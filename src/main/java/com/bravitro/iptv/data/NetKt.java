/*
 * Helpers for reading loosely typed server data. They pull strings, integers and nested objects
 * out of Gson JsonObjects or string maps, and treat a missing, JSON null, blank or non-matching
 * value as absent (null or 0) instead of throwing. The file also tidies titles by collapsing a
 * year that is repeated in parentheses. It filters out image URLs that do not start with http or
 * that end without a real file name.
 */
package com.bravitro.iptv.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class NetKt {
    public static final String USER_AGENT = "Mozilla/5.0";
    // Ano repetido no título, ex.: "Filme (2020) (2020)"
    private static final Regex YEAR_TWICE = new Regex("\\(((?:19|20)\\d\\d)\\)\\s*\\(\\1\\)");
    // URLs de imagem sem arquivo real no final
    private static final Regex BAD_IMG = new Regex("(?i)(none|null|undefined|/w\\d+|/original|/)$");

    public static final String cleanTitle(String title) {
        // This cheap check skips the regex unless two parenthesised groups sit next to each other.
        if (!title.contains(")(") && !title.contains(") (")) {
            return title;
        }
        // The backreference means both years must match: "Film (2020) (2020)" becomes "Film
        // (2020)", while "Film (2019) (2020)" is left unchanged.
        return YEAR_TWICE.replace(title, "($1)");
    }

    /** Texto do campo; se for array, o do primeiro elemento primitivo. */
    public static final String firstStr(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null) {
            return null;
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    String value = item.getAsString();
                    if (value != null && !StringsKt.isBlank(value)) {
                        return value;
                    }
                    // Only the first primitive element counts; if it is blank, null is returned
                    // and later elements are not checked.
                    return null;
                }
            }
            return null;
        }
        if (element.isJsonPrimitive()) {
            String value = element.getAsString();
            if (!StringsKt.isBlank(value)) {
                return value;
            }
        }
        return null;
    }

    public static final String goodImg(String url) {
        if (url != null) {
            String trimmed = StringsKt.trim(url).toString();
            // The check is case-insensitive. BAD_IMG also rejects URLs ending in a slash, a size
            // segment such as /w500 or /original, or the text none, null or undefined.
            if (StringsKt.startsWith(trimmed, "http", true) && !BAD_IMG.containsMatchIn(trimmed)) {
                return trimmed;
            }
        }
        return null;
    }

    public static final int int_(JsonObject object, String key) {
        String value = str(object, key);
        if (value != null) {
            Double d = StringsKt.toDoubleOrNull(value);
            if (d != null) {
                // Parsing goes through double, so "12.0" is accepted and "3.7" is truncated to 3;
                // text that cannot be parsed gives 0.
                return (int) d.doubleValue();
            }
        }
        return 0;
    }

    public static final int n(Map<String, String> map, String key) {
        String value = map.get(key);
        if (value != null) {
            Double d = StringsKt.toDoubleOrNull(value);
            if (d != null) {
                // This follows the same rules as int_, but it reads from a string map.
                return (int) d.doubleValue();
            }
        }
        return 0;
    }

    public static final JsonObject obj(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        return null;
    }

    /** Só os objetos de um array JSON; vazio se não for array. */
    public static final List<JsonObject> objects(JsonElement element) {
        if (element.isJsonArray()) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    result.add(item.getAsJsonObject());
                }
            }
            return result;
        }
        return CollectionsKt.emptyList();
    }

    public static final String s(Map<String, String> map, String key) {
        String value = map.get(key);
        if (value != null && !StringsKt.isBlank(value)) {
            return value;
        }
        return null;
    }

    public static final String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null) {
            return null;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            String value = element.getAsString();
            // Numeric and boolean primitives come back as their text, so 5 becomes "5".
            if (!StringsKt.isBlank(value)) {
                return value;
            }
        }
        return null;
    }
}
