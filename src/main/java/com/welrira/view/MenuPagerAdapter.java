package com.welrira.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.model.MapMenuItem;
import com.welrira.ui.model.MenuModel;
import com.welrira.ui.options.MenuButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The map menu's buttons that the model shows, in pages. A button's view carries its Command as
 * the tag, so the shared click listener runs it.
 */
public final class MenuPagerAdapter extends ItemViewAdapter {
	private final List<MapMenuItem> items = new ArrayList<MapMenuItem>();

	public MenuPagerAdapter(Context context, ViewGroup indicatorContainer, View.OnClickListener clickListener, List<MapMenuItem> items, MenuModel model) {
		super(context, indicatorContainer, clickListener);
		for (MapMenuItem item : items) {
			if (model.isVisible(item)) {
				this.items.add(item);
			}
		}
		setItemCount(this.items.size());
	}

	@Override
	public final View getView(int index, View convertView) {
		MapMenuItem item = items.get(index);
		TextView label = (TextView) convertView.findViewById(R.id.button_label);
		if (item instanceof MenuButton) {
			MenuButton button = (MenuButton) item;
			if (label != null) {
				label.setLines(2);
				label.setText(button.name().replace('_', ' '));
			}
			convertView.setTag(button.command);
		}
		convertView.setOnClickListener(clickListener);
		return convertView;
	}
}
