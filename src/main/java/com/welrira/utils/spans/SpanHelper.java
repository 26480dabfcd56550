package com.welrira.utils.spans;

import android.text.Spanned;

/**
 * Finds the spans of one kind laid over a text.
 */
public final class SpanHelper {

    /**
     * Returns the first span of the given type over the whole text, or null when there is none.
     */
    public <T> T getFirstSpan(Spanned text, Class<T> type) {
        final T[] spans = text.getSpans(0, text.length(), type);
        return spans.length > 0 ? spans[0] : null;
    }
}
