/*
 * Tests whether a TextView's text is blank or at least eight characters long.
 */
package com.welrira.ui.utils;

import android.widget.TextView;

import com.welrira.utils.FormatUtils;

public final class TextViewValidator {

    public static boolean hasLongText(TextView t) {

        if (t != null && t.getText() != null) {
            final String text = t.getText().toString();
            // Length counts every character, so "abcdefgh" passes and "abc" does not.
            return FormatUtils.isNotBlank(text) && text.length() >= 8;
        }
        return false;
    }

    public static boolean isEmptyOrLong(TextView text) {
        // A null view gives false.
        return text != null && (FormatUtils.isBlank(text.getText()) || hasLongText(text));
    }
}
