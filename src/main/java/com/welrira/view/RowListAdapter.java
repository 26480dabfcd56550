package com.welrira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrira.utils.HighlightedRowItem;

import java.util.List;

/**
 * The rows of a reward or statistics list: each row is inflated from its item's layout and filled
 * by the item.
 */
public final class RowListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<HighlightedRowItem> items;

	public RowListAdapter(Context context, List<HighlightedRowItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final HighlightedRowItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HighlightedRowItem item = items.get(position);
		return item.fillView(inflater.inflate(item.getLayoutId(), parent, false));
	}
}
