/*
 * Lists SliderMenuItem objects and lets each item choose its own layout and fill its own view.
 * Each getView call inflates a fresh view from the item's layout id and hands it to bindView.
 */
package com.welrira.ui.activity.menus.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welrira.legacy.R;
import com.welrira.view.SliderMenuItem;

import java.util.List;

public final class MenuAdapter extends ArrayAdapter<SliderMenuItem> {

	public MenuAdapter(Context context, List<SliderMenuItem> menuItems) {
		super(context, R.layout.slider_menu_item, menuItems);
	}

	@Override public final View getView(int position, View convertView, ViewGroup parent) {
		SliderMenuItem menuItem = getItem(position);
		convertView = View.inflate(getContext(), menuItem.getLayoutId(), null);
		menuItem.bindView(convertView);
		return convertView;
	}
}
