package com.welrira.ui.activity.core;

import android.view.View;

/**
 * The next button of a regulatory fragment in MESSAGE mode: reports the button type chosen when
 * the view was built.
 */
final class MessageButtonClickListener implements View.OnClickListener {
	private final RegulatoryFragment fragment;
	private final RegulatoryHelper.Button button;

	MessageButtonClickListener(final RegulatoryFragment fragment, final RegulatoryHelper.Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public final void onClick(final View v) {
		fragment.listener.onButtonClicked(button);
	}
}
