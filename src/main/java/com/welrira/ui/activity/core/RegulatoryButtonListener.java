/*
 * Click handler for a regulatory fragment's negative button that sends the press to the listener
 * matching the fragment's mode. MESSAGE goes to listener as Button.NEGATIVE, QUESTION goes to
 * secondListener as NEGATIVE_CLICKED, and any other mode ignores the click.
 */
package com.welrira.ui.activity.core;

import android.view.View;

final class RegulatoryButtonListener implements View.OnClickListener {
	private final RegulatoryFragment fragment;

	@Override
	public final void onClick(final View v) {
		switch (fragment.mode) {
		case MESSAGE:
			fragment.listener.onButtonClicked(RegulatoryHelper.Button.NEGATIVE);
			break;
		case QUESTION:
			fragment.secondListener.onEulaAction(RegulatoryHelper.ShowEulaAction.NEGATIVE_CLICKED);
			break;
		default:
			break;
		}
	}

	RegulatoryButtonListener(final RegulatoryFragment fragment) {
		this.fragment = fragment;
	}
}
