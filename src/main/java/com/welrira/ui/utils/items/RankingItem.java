package com.welrira.ui.utils.items;

import android.view.View.OnClickListener;

/**
 * A ranking row: the position, the nickname and the points; the user's own row is highlighted.
 */
public class RankingItem extends ListItem {
	public final String points;
	public final boolean highlighted;

	public RankingItem(long position, String nickname, long points, boolean highlighted, OnClickListener listener) {
		super(Long.toString(position), nickname, listener);
		this.points = Long.toString(points);
		this.highlighted = highlighted;
	}
}
