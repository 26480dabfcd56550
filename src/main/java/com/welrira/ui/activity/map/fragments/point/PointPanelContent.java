package com.welrira.ui.activity.map.fragments.point;

import android.view.View;

/**
 * The content of one point page as the sliding panel drives it: the panel peeks at getPeekView,
 * follows the layout of getContentView, and reports its drag offset and collapse to the content.
 */
public interface PointPanelContent {

	View getContentView();

	/**
	 * The strip that stays visible while the panel is collapsed.
	 */
	View getPeekView();

	void setCollapsed(boolean collapsed, boolean animated);

	/**
	 * The panel's distance from its expanded position while it is dragged.
	 */
	void onPanelOffsetChanged(float offset);

	/**
	 * moving is true when a slide towards that state has just started, false once it rests there.
	 */
	void onPanelCollapsed(boolean collapsed, boolean moving);
}
