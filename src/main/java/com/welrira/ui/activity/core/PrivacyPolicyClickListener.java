package com.welrira.ui.activity.core;

import android.view.View;

/**
 * The privacy-policy link of a regulatory fragment.
 */
final class PrivacyPolicyClickListener implements View.OnClickListener {
	private final RegulatoryFragment fragment;

	PrivacyPolicyClickListener(final RegulatoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.secondListener.onPrivacyPolicyClicked();
	}
}
