package com.bravitro.iptv.data;

/** Códigos de 6 caracteres são exibidos em dois grupos de 3. */
public final class ActivationKt {
    /**
     * Example: "ABC123" becomes "ABC 123"; any other length comes back unchanged.
     */
    public static final String formatDeviceCode(String code) {
        if (code.length() == 6) {
            return code.substring(0, 3) + " " + code.substring(3);
        }
        return code;
    }
}
