package com.welrira.ui.activity.map.fragments.point;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.welrira.ui.activity.map.MapSearchContext;
import com.welrira.ui.utils.PointListItem;

import java.util.List;

/**
 * Pages the search results, one DefaultPointListItemPageFragment per item. The pages that exist
 * now are kept in pages by position, so the search fragment can bind the current one to the
 * sliding panel.
 */
public final class PointPagerAdapter extends FragmentStatePagerAdapter {

	private final List<PointListItem> items;
	private final MapSearchContext searchContext;
	private final int pageWidth;
	private final int pageHeight;

	/** The pages created and not yet destroyed, by position. */
	public final SparseArray<PointPageFragment> pages = new SparseArray<PointPageFragment>();
	/** Whether the sliding panel is expanded; new pages start in that state. */
	public boolean expanded;

	public PointPagerAdapter(FragmentManager fragmentManager, List<PointListItem> items, MapSearchContext searchContext,
			int pageWidth, int pageHeight) {
		super(fragmentManager);
		this.items = items;
		this.searchContext = searchContext;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	@Override
	public Fragment getItem(int position) {
		return DefaultPointListItemPageFragment.newInstance(position, searchContext, pageWidth, pageHeight);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PointPageFragment page = (PointPageFragment) super.instantiateItem(container, position);
		pages.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pages.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * Null for a position whose page does not exist now.
	 */
	public PointPageFragment getPage(int position) {
		return pages.get(position);
	}
}
