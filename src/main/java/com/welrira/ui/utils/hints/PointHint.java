package com.welrira.ui.utils.hints;

import com.carrotsearch.naviexpert.cityhints.HintPoint;
import com.carrotsearch.naviexpert.cityhints.IHint;
import com.welrira.ui.utils.PointListItem;

/**
 * A row of the server's search results among the hints: the found place with its icon.
 */
final class PointHint implements IHint {
    final PointListItem item;

    PointHint(PointListItem item) {
        this.item = item;
    }

    @Override
    public HintPoint getHintPoint() {
        return new HintPoint(item.point, item.icon);
    }

    @Override
    public String getName() {
        return item.label;
    }

    /**
     * What the field shows when the row is picked.
     */
    @Override
    public String toString() {
        return item.label;
    }
}
