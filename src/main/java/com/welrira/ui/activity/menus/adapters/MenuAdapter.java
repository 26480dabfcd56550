package com.welrira.ui.activity.menus.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welrira.legacy.R;
import com.welrira.view.MenuItem2;

import java.util.List;

public final class MenuAdapter extends ArrayAdapter<MenuItem2> {

	public MenuAdapter(Context context, List<MenuItem2> menuItems) {
		super(context, R.layout.slider_menu_item, menuItems);
	}

	@Override public final View getView(int position, View convertView, ViewGroup parent) {
		MenuItem2 menuItem = getItem(position);
		// Each item supplies its own layout, so convertView is never reused. With a single view
		// type, a recycled row could hold another item's layout.
		convertView = View.inflate(getContext(), menuItem.getLayoutId(), null);
		menuItem.bindView(convertView);
		return convertView;
	}
}
