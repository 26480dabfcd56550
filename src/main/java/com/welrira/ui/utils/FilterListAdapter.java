/*
 * Adapts a list of tree nodes into filter rows made of a label, a category icon and a clear icon.
 * Each row's icon is resolved from the node id through the DrawableFactory, and the clear icon
 * takes the category icon's place whenever no category icon is shown.
 */
package com.welrira.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.model.TreeNode;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.DrawableKey;

import java.util.List;

public final class FilterListAdapter extends ArrayAdapter<TreeNode> {
    private final DrawableFactory iconProvider;

    public FilterListAdapter(Context context, DrawableFactory iconProvider, List<TreeNode> categories) {
        super(context, R.layout.filter_list_item, categories);
        this.iconProvider = iconProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Recycled views are reused as they are, since every row has the same layout and each
        // field is reset below.
        if (convertView == null) {
            view = View.inflate(this.getContext(), R.layout.filter_list_item, null);
        } else {
            view = convertView;
        }

        TreeNode item = this.getItem(position);
        TextView label_textview = (TextView) view.findViewById(R.id.label_textview);
        String name = item.name;
        // A null or empty name hides the label with GONE, so no blank line takes up space.
        if (name != null && !"".equals(name)) {
            label_textview.setVisibility(View.VISIBLE);
            label_textview.setText(name);
        } else {
            label_textview.setVisibility(View.GONE);
        }

        ImageView iconImageView = (ImageView) view.findViewById(com.welrira.legacy.R.id.icon);
        // Row 0 never gets an icon key, so it always shows the clear icon; other rows show the
        // clear icon only when their id resolves to no key.
        final DrawableKey key = position > 0 ? iconProvider.resolveKey(item.id) : null;
        if (key != null) {
            iconImageView.setImageDrawable(iconProvider.createDrawable(key));
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setImageDrawable(null);
            iconImageView.setVisibility(View.INVISIBLE);
        }
        ImageView clearImageView = (ImageView) view.findViewById(R.id.clear_icon);

        // Read back from the icon view, so the clear icon appears exactly when the category icon
        // is hidden.
        boolean hasIcon = view.findViewById(com.welrira.legacy.R.id.icon).getVisibility() == View.VISIBLE;

        if (!hasIcon) {
            clearImageView.setImageResource(R.drawable.clear);
            clearImageView.setVisibility(View.VISIBLE);
        } else {
            clearImageView.setVisibility(View.GONE);
        }

        return view;
    }
}
