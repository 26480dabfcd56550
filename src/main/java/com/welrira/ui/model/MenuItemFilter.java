package com.welrira.ui.model;

/**
 * Tells which menu buttons are to be shown.
 */
public interface MenuItemFilter {
    boolean isVisible(MapMenuItem item);
}
