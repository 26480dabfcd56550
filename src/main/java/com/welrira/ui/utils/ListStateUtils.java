/*
 * Saves and restores a ListView's scroll position in a Bundle as the first visible position plus
 * that row's pixel offset from the top padding.
 */
package com.welrira.ui.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public final class ListStateUtils {

    public final static void saveState(ListView list, Bundle state) {
        if (list == null || state == null) return;

        if (list.getChildCount() > 0) {
            View firstChild = list.getChildAt(0);
            int firstVisibleItem = list.getFirstVisiblePosition();
            // Example: a first row whose top is at -30 with 10 padding saves -40, so the restore
            // gives back the same partial scroll.
            int topOffset = firstChild != null ? firstChild.getTop() - list.getPaddingTop() : 0;

            state.putInt("list.state.index", firstVisibleItem);
            state.putInt("list.state.top", topOffset);
        }
    }

    public final static void restoreState(ListView list, Bundle state) {
        if (list == null || state == null) return;

        // Missing keys read as 0, so restoring from a Bundle that was never saved into scrolls to
        // the top.
        int index = state.getInt("list.state.index");
        int top = state.getInt("list.state.top");

        list.setSelectionFromTop(index, top);
    }
}
