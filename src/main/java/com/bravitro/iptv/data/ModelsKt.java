package com.bravitro.iptv.data;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class ModelsKt {

    /**
     * Limpa a nota vinda do servidor; null se vazia, "N/A", "null" ou não positiva.
     * Notas com mais de uma casa decimal são arredondadas para uma.
     */
    public static final String realRating(String r) {
        // A trailing "%" is stripped, so "75%" yields "75".
        String value = r != null ? StringsKt.trim(StringsKt.removeSuffix(StringsKt.trim(r).toString(), "%")).toString() : "";
        if (value.length() == 0 || StringsKt.equals(value, "N/A", true) || StringsKt.equals(value, "null", true)) {
            return null;
        }
        // Comma decimals like "7,5" count as numbers. Text that does not parse is returned as is.
        Double d = StringsKt.toDoubleOrNull(value.replace(',', '.'));
        if (d == null) {
            return value;
        }
        if (d <= 0.0d) {
            return null;
        }
        int separator = StringsKt.indexOfAny(value, new char[]{'.', ','}, 0, false);
        // Only ratings with two or more decimals are reformatted. "7.456" gives "7.5", "8.00"
        // gives "8", and "7.5" passes unchanged.
        if (separator >= 0 && value.length() - separator - 1 > 1) {
            return StringsKt.removeSuffix(String.format(Locale.US, "%.1f", d), ".0");
        }
        return value;
    }
}
