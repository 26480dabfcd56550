/*
 * Click handler that opens the points list screen from the settings account activity, showing the
 * RECEIVED list type.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.activity.search.fragments.PointsListFragment;

final class PointsListClickListener implements View.OnClickListener
{
	private final SettingsAccountActivity activity;

	PointsListClickListener(final SettingsAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		// The -1 is passed to createIntent unchanged.
		activity.startActivity(PointsListFragmentActivity.createIntent(
				activity, PointsListFragment.ListType.RECEIVED, -1));
	}
}
