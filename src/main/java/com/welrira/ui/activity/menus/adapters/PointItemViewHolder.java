package com.welrira.ui.activity.menus.adapters;

import com.welrira.ui.DrawableFactory;
import com.welrira.ui.utils.IPointListItem;

/**
 * Holder of one row type of the home screen's points list. bind ignores items of other types.
 */
public interface PointItemViewHolder {
    void bind(IPointListItem item, DrawableFactory drawableFactory);

    IPointListItem.IPointListItemType getItemType();
}
