package com.welrira.ui.utils.items;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A statistics row: an icon, a title and the points text at the row's end. A row with more
 * actions shows the "more" indicator and opens them from a popup (see
 * ListViewAdapter.bindClickHandlers).
 */
public class PointsItem extends IconActionItem {
	public final String pointsText;
	public boolean highlighted;
	public boolean hasMore;
	public View.OnLongClickListener longClickListener;

	public PointsItem(String title, String pointsText) {
		this(null, title, pointsText);
	}

	public PointsItem(Drawable icon, String title, String pointsText) {
		super(title, null, icon, (String) null, null);
		this.pointsText = pointsText;
	}
}
