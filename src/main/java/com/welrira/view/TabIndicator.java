package com.welrira.view;

import android.view.ViewGroup;

/**
 * A row of tabs over a pager. It marks the selected tab and tells its listener which tab was
 * chosen, whether by a tap or by setSelectedIndex (which is how a screen restores its last tab).
 */
public abstract class TabIndicator {

    /**
     * Told the index of each newly selected tab (usually the screen, which turns its pager).
     */
    public interface OnTabSelectedListener {
        void selectTab(int index);
    }

    public final ViewGroup view;
    public OnTabSelectedListener listener;
    private int selectedIndex = -1;

    protected TabIndicator(ViewGroup view) {
        this.view = view;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selecting the tab that is already selected does nothing, so a pager that reports its page
     * back here does not loop. An index outside the tabs is ignored.
     */
    public final void setSelectedIndex(int index) {
        if (index == selectedIndex || index < 0 || index >= getTabCount()) {
            return;
        }
        selectedIndex = index;
        onSelectionChanged(index);
        if (listener != null) {
            listener.selectTab(index);
        }
    }

    protected abstract int getTabCount();

    protected abstract void onSelectionChanged(int index);
}
