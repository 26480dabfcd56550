package com.welrira.ui.model;

import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;

public final class SpeedLimitModel extends ObservableModel {
	DrawableKey icon;
	boolean speeding;
	boolean flashing;
	String firstLabel;
	String secondLabel;

	public final void setLabels(String firstLabel, String secondLabel) {
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.notifyListeners();
	}

	public final void setSpeedLimit(int limit, boolean speeding, boolean flashing) {
		// A limit of -1 means no limit. The null icon then hides the HUD sign. Each setter
		// notifies listeners once.
		this.icon = limit != -1 ? DrawableKey.fromIcon(limit, IconStoreKind.SPEED_LIMIT) : null;
		this.speeding = speeding;
		this.flashing = flashing;
		this.notifyListeners();
	}
}
