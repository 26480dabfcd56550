package com.welrira.utils;

import android.util.Base64;

/**
 * Base64 text for binary data kept in intents and the registry.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * One line, without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String encoded) throws Base64DecoderException {
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
