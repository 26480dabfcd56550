package com.welrira.ui.utils;

/**
 * Stands in the points list when it has no points.
 */
public final class EmptyListItem implements IPointListItem {
    @Override
    public final IPointListItemType getType() {
        return IPointListItemType.EMPTY;
    }
}
