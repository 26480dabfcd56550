/*
 * Feeds the shortcut grid, with each entry pairing a labeled query with an optional icon. getView
 * reuses a recycled row or inflates search_shortcut_field, then sets the label and icon, so the
 * list item layout given to the superclass is not used for rows.
 */
package com.welrira.ui.activity.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.search.results.LabeledQuery;

public final class ShortcutsAdapter extends ArrayAdapter<ShortcutsAdapter.ShortcutEntry> {
	public static final class ShortcutEntry {
		/**
		 * The query that a tap uses as the search location; the icon may be null, leaving the
		 * image empty.
		 */
		final LabeledQuery point;
		final Drawable icon;

		ShortcutEntry(LabeledQuery point, Drawable icon) {
			this.point = point;
			this.icon = icon;
		}
	}

	public ShortcutsAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View view = convertView == null
				? View.inflate(getContext(), R.layout.search_shortcut_field, null)
				: convertView;
		final ShortcutEntry entry = getItem(position);

		((TextView)view.findViewById(R.id.shortcut_label)).setText(entry.point.label);
		((ImageView)view.findViewById(R.id.shortcut_image)).setImageDrawable(entry.icon);

		return view;
	}
}
