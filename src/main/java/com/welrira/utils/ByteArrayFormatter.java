package com.welrira.utils;

/**
 * Utility byte array syntax formatters.
 */
public final class ByteArrayFormatter {

    /**
     * Converts array of bytes to a single string, with bytes separated by '|' chars.
     *
     * @param array the array of bytes
     * @return string describing the supplied array
     */
    public static String joinBytes(byte[] array) {
        if (array.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        // Bytes are written as signed decimals, so {1, -1} gives "1|-1". A null array throws.
        sb.append(array[0]);

        if (array.length > 1) {
            for (int i = 1; i < array.length; i++) {
                sb.append('|');
                sb.append(array[i]);
            }
        }

        return sb.toString();
    }
}
