/*
 * Holds one regulation text with an optional header; hasHeader is true only for a non-null header,
 * and an empty header string still counts as present.
 */
package com.welrira.view;

import org.jetbrains.annotations.Nullable;

public final class RegulationItem {
    @Nullable
    final String header;
    final String text;

    RegulationItem(@Nullable String header, String text)
    {
        this.header = header;
        this.text = text;
    }

    RegulationItem(String text)
    {
        this(null, text);
    }

    public final boolean hasHeader()
    {
        return header != null;
    }
}
