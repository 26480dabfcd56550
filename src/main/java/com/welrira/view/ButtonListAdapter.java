/*
 * Fills one grid button per warning entry: a warning icon picked from the entry's warning type, a
 * two-line label with the warning name, and a tag carrying the entry. Clicks go to the listener
 * given to the constructor, which reaches the base class through super.
 */
package com.welrira.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.model.WarningEntry;

import java.util.List;

public final class ButtonListAdapter extends ItemViewAdapter {

    private final DrawableFactory iconStore;
    private final List<WarningEntry> items;

    /**
     * The item count is taken once from the list size at construction, so entries added to or
     * removed from the list later do not change the count the base class reports.
     */
    public ButtonListAdapter(Context context, ViewGroup parent, View.OnClickListener onClickListener, List<WarningEntry> items, DrawableFactory iconStore)
    {
        super(context, parent, onClickListener);

        this.iconStore = iconStore;

        this.items = items;
        setItemCount(this.items.size());
    }

    @Override
    public final View getView(int index, View convertView)
    {
        final WarningEntry entry = items.get(index);
        final WarningType warning = entry.warningType;

        // The view to fill arrives as convertView and is used without a null check, so it must
        // already hold the button_image and button_label children.
        final ImageView imageView = convertView.findViewById(R.id.button_image);

        final Integer menuIconId = warning.menuIconId;
        // A menu-specific icon wins when the warning type has one; otherwise the type id itself
        // names the icon. For example, menuIconId null and typeId 7 looks up icon 7 in the WARNING
        // store.
        final int imageId = menuIconId != null ? menuIconId : warning.typeId;
        imageView.setImageDrawable(iconStore.createDrawable(DrawableKey.fromIcon(imageId, IconStoreKind.WARNING)));

        final TextView textView = convertView.findViewById(R.id.button_label);
        textView.setLines(2);
        textView.setText(warning.name);

        // The listener's onClick receives only the view, so the entry goes on the tag for the
        // listener to read back.
        convertView.setTag(entry);
        convertView.setOnClickListener(clickListener);

        return convertView;
    }
}
