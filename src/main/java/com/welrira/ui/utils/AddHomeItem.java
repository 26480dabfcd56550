package com.welrira.ui.utils;

/**
 * The points list's row that offers to set the home point; tapping it opens the home search.
 */
public final class AddHomeItem implements IPointListItem {
    public final int iconResId;
    public final String title;

    public AddHomeItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    @Override
    public final IPointListItemType getType() {
        return IPointListItemType.ADD_HOME;
    }
}
