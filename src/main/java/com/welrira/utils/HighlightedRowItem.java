package com.welrira.utils;

import android.view.View;

/**
 * A row of a reward or statistics list: the layout it is inflated from, how it fills that view,
 * and how it is highlighted.
 */
public abstract class HighlightedRowItem {

    public enum HighlightType {
        NONE, BOLD, BOLD_BACKGROUND, VALUE, VALUE_ONLY, BACKGROUND, ICON
    }

    protected final HighlightType highlightType;

    protected HighlightedRowItem(HighlightType highlightType) {
        this.highlightType = highlightType;
    }

    public abstract View fillView(View view);

    public abstract int getLayoutId();
}
