/*
 * Adapter that shows drawable resource ids as icons in a list and draws the icon equal to
 * selectedIcon as disabled.
 */
package com.welrira.ui.activity.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welrira.legacy.R;

public final class ShortcutIconAdapter extends ArrayAdapter<Integer> {
	/**
	 * The icon whose id matches this is shown disabled; the starting -1 is compared against every
	 * item.
	 */
	int selectedIcon = -1;

	public ShortcutIconAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row is reused as it is, so only the image and enabled state below are
			// reset for each position.
			view = View.inflate(getContext(), R.layout.create_shortcut_icon_field, null);
		}
		Integer iconResourceId = getItem(position);
		ImageView imageView = (ImageView)view.findViewById(R.id.shortcut_icon_view);
		Drawable icon = getContext().getResources().getDrawable(iconResourceId);
		if (icon != null) {
			imageView.setImageDrawable(icon);
		}
		// The Integer is unboxed here, so ids are compared by value.
		imageView.setEnabled(iconResourceId != this.selectedIcon);
		return view;
	}
}
