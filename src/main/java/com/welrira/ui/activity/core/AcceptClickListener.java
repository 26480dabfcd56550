package com.welrira.ui.activity.core;

import android.view.View;

/**
 * The accept button of a regulatory fragment in QUESTION mode.
 */
final class AcceptClickListener implements View.OnClickListener {
	private final RegulatoryFragment fragment;

	AcceptClickListener(final RegulatoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.secondListener.onEulaAction(RegulatoryHelper.ShowEulaAction.POSITIVE_CLICKED);
	}
}
