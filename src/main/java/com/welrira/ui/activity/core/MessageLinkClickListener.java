package com.welrira.ui.activity.core;

import android.view.View;

/**
 * The link in a regulatory fragment's message: the host opens the regulations it points to.
 */
final class MessageLinkClickListener implements View.OnClickListener {
	private final RegulatoryFragment fragment;

	MessageLinkClickListener(final RegulatoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.secondListener.onEulaAction(RegulatoryHelper.ShowEulaAction.LINK_CLICKED);
	}
}
