package com.welrira.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.welrira.legacy.R;

/**
 * Pages of map menu buttons: each page is a grid of ROWS x COLUMNS item views that getView fills.
 * The indicator container gets one ImageView per page, the first checked.
 */
public abstract class ItemViewAdapter extends PagerAdapter {
	static final int COLUMNS = 4;
	static final int ROWS = 2;
	static final int ITEMS_PER_PAGE = COLUMNS * ROWS;

	protected final Context context;
	protected final LayoutInflater inflater;
	protected final View.OnClickListener clickListener;
	private final ViewGroup indicatorContainer;
	private int itemCount;

	public ItemViewAdapter(Context context, ViewGroup indicatorContainer, View.OnClickListener clickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.indicatorContainer = indicatorContainer;
		this.clickListener = clickListener;
	}

	public abstract View getView(int index, View convertView);

	/**
	 * The layout an item view is inflated from before getView fills it.
	 */
	protected int getItemLayout(int index) {
		return R.layout.map_button;
	}

	protected final void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		indicatorContainer.removeAllViews();
		int pages = getCount();
		// A single page needs no indicator, but the pager is still told of the new count.
		if (pages < 2) {
			notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < pages; i++) {
			ImageView indicator = new ImageView(context);
			indicator.setImageResource(i == 0 ? R.drawable.switcher_checked : R.drawable.switcher_unchecked);
			indicatorContainer.addView(indicator);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (itemCount + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridLayout page = new GridLayout(context);
		page.setColumnCount(COLUMNS);
		int end = Math.min(itemCount, (position + 1) * ITEMS_PER_PAGE);
		for (int index = position * ITEMS_PER_PAGE; index < end; index++) {
			View item = inflater.inflate(getItemLayout(index), page, false);
			page.addView(getView(index, item));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
