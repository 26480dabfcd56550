package com.welrira.ui.utils;

import android.widget.CompoundButton;

/**
 * A checkbox row of the agreements list; the listener is told of each change.
 */
public final class AgreementItem implements AgreementsListItem {

	public final AgreementViewData data;
	public final CompoundButton.OnCheckedChangeListener listener;

	public AgreementItem(AgreementViewData data, CompoundButton.OnCheckedChangeListener listener) {
		this.data = data;
		this.listener = listener;
	}

	@Override
	public AgreementsViewType getViewType() {
		return AgreementsViewType.AGREEMENT;
	}
}
