/*
 * Base activity that gives subclasses icon loading through the bound context service's drawable
 * factory, and a list adapter that shows ListItems with the icon row layout.
 */
package com.welrira.ui.activity.core;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

import com.welrira.legacy.R;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.view.ListViewAdapter;

import java.util.List;

public abstract class IconListActivity extends CoreActivity {

    /**
     * Returns null for a null id without touching the context service; otherwise it builds a key
     * from the id and kind and asks the factory for the drawable.
     */
    protected final Drawable loadIcon(Integer iconId, IconStoreKind kind) {
        if (iconId != null) {
            return this.getContextService().drawableFactory.createDrawable(DrawableKey.fromIcon(iconId, kind));
        } else {
            return null;
        }
    }

    protected final Drawable loadIcon(Integer iconId) {
        return loadIcon (iconId, IconStoreKind.SERVICE);
    }

    protected final ListAdapter createListAdapter(List<ListItem> items) {
        return new ListViewAdapter(this, R.layout.listview_item_with_icon, items);
    }

}
