/*
 * Binds an add-home list row: when the item's type is ADD_HOME it sets the row's icon and title
 * from the AddHomeItem, and it reports ADD_HOME as the type it handles.
 */
package com.welrira.ui.activity.misc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.menus.adapters.PointItemViewHolder;
import com.welrira.ui.utils.AddHomeItem;
import com.welrira.ui.utils.IPointListItem;

public final class AddHomeItemHolder implements PointItemViewHolder {
    private final View view;

    /**
     * Keeps the row view so that each bind call can look up its icon and title children.
     */
    public AddHomeItemHolder(View containerView) {
        this.view = containerView;
    }

    @Override // com.welrira.ui.activity.menus.adapters.PointItemViewHolder
    public final void bind(IPointListItem item, DrawableFactory drawableFactory) {
        // The type check guards the cast below. Items of any other type leave the view unchanged.
        if (item.getType() == IPointListItem.IPointListItemType.ADD_HOME) {
            AddHomeItem addHomeItem = (AddHomeItem) item;
            ((ImageView) this.view.findViewById(R.id.button_item_icon)).setImageResource(addHomeItem.iconResId);
            ((TextView) this.view.findViewById(R.id.button_item_title)).setText(addHomeItem.title);
        }
    }

    @Override // com.welrira.ui.activity.menus.adapters.PointItemViewHolder
    public final IPointListItem.IPointListItemType getItemType() {
        return IPointListItem.IPointListItemType.ADD_HOME;
    }
}
