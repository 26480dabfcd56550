package com.welrira.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts one view in the place of another: same parent, same position, same layout parameters.
 */
public final class ViewReplacer {

    private ViewReplacer() {
    }

    /**
     * The view being replaced must have a parent.
     */
    public static void replace(View current, View replacement) {
        ViewGroup parent = (ViewGroup) current.getParent();
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        parent.addView(replacement, index, current.getLayoutParams());
    }
}
