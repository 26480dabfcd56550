package com.welrira.ui.controller;

import com.welrira.legacy.R;

/**
 * The commands of a stored route's context menu, each with its label.
 */
public enum CommandItem {
    NAVIGATE(R.string.route_menu_navigate),
    DETAILS(R.string.route_menu_details),
    EDIT(R.string.route_menu_edit),
    RENAME(R.string.route_menu_rename),
    DELETE(R.string.route_menu_delete),
    COPY(R.string.route_menu_copy);

    public final int labelResId;

    CommandItem(int labelResId) {
        this.labelResId = labelResId;
    }
}
