package com.welrira.utils;

import java.io.UTFDataFormatException;

/**
 * String splitting and modified UTF-8 decoding helpers.
 */
public final class StringSplitter {

    /**
     * Splits the string at every occurrence of the delimiter, skipping empty parts.
     * Returns <code>null</code> for a <code>null</code> string.
     */
    public static String[] split(final String string, char delimiter) {
        // A null string yields null, not an empty array.
        if (string == null) return null;

        final int len = string.length();

        // Count non-empty parts followed by a delimiter
        int separators = 0;
        // The first pass counts non-empty parts that end at a delimiter, so the array can be sized
        // exactly. st ends just after the last delimiter.
        int ps, pn = string.indexOf(delimiter);
        int st = 0;
        while (pn != -1) {
            ps = st;
            st = pn + 1;
            if (ps != pn) separators++;
            pn = string.indexOf(delimiter, st);
        }
        // One extra slot is added when text follows the last delimiter. For example, "a||b|" gives
        // {"a", "b"} and "|" gives an empty array.
        String[] sa = new String[st != len ? separators + 1 : separators];

        // Separate
        st = 0;
        pn = string.indexOf(delimiter);
        int sai = 0;
        while (pn != -1) {
            // Empty parts are skipped, whether from adjacent delimiters or a leading delimiter.
            if (st != pn) {
                sa[sai] = string.substring(st, pn);
                sai++;
            }
            st = pn + 1;
            pn = string.indexOf(delimiter, st);
        }
        if (st != len) {
            sa[sai] = string.substring(st);
        }

        return sa;
    }

    /**
     * Decodes modified UTF-8 (one to three byte sequences) from the given range of the array.
     *
     * @throws UTFDataFormatException if the range holds a malformed sequence
     */
    public static String decodeModifiedUtf8(final byte[] source, int start, final int length) throws UTFDataFormatException {
        int end = length + start;
        // The OR is negative if any operand is negative. This catches a negative start or length,
        // overflow of end, and an end past the array.
        if ((start | length | end | source.length - end) < 0) {
            throw new IndexOutOfBoundsException();
        }
        // From here on, end is the inclusive index of the last byte.
        end--;

        // first determine number of characters
        int chars = 0;
        // This pass validates and counts so the char array is sized exactly. Lead bytes 110xxxxx
        // take one continuation byte and 1110xxxx take two; any other byte with the top bit set is
        // rejected.
        for (int pos = start; pos <= end; pos++) {
            final byte b = source[pos];
            if (b < 0) {
                // check valid structure and hop over the following bytes
                if (pos == end || (source[++pos] & 0xc0) != 128) {
                    throw new UTFDataFormatException();
                }
                if ((b & 0xf0) == 224) {
                    if (pos == end || (source[++pos] & 0xc0) != 128) {
                        throw new UTFDataFormatException();
                    }
                } else if ((b & 0xe0) != 192) {
                    throw new UTFDataFormatException();
                }
            }
            chars++;
        }

        // return empty string if there is nothing to decode
        if (chars == 0) {
            return "";
        }

        // then decode it
        final char[] result = new char[chars];
        int i = 0;
        while (start <= end) {
            final byte b = source[start];
            final char c;
            if (b < 0) {
                start++;
                final int low = source[start] & 0x3f;
                if ((b & 0xe0) == 192) {
                    // handle as 2-byte
                    c = (char) ((b & 0x1f) << 6 | low);
                } else {
                    // handle as 3-byte
                    start++;
                    // For example, E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                    c = (char) ((b & 0xf) << 12 | low << 6 | source[start] & 0x3f);
                }
            } else {
                // single-value
                c = (char) b;
            }
            result[i++] = c;
            start++;
        }
        return new String(result);
    }
}
