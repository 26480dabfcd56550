/*
 * Observable on/off flag passed to map button models; toggle flips it and notifies listeners. The
 * single-argument constructor starts it enabled.
 */
package com.welrira.ui.model;

import android.content.Context;

import com.welrira.light.LightManagerBase;

public final class MapState extends ObservableModel {
	
	/**
	 * Whether the toggle is on.
	 */
	public boolean enabled;

    private final Context context;

    public MapState(Context context) {
		this(context, true);
	}

	public MapState(Context context, boolean enabled) {
		this.enabled = enabled;
        this.context = context;
    }

	public final void toggle() {
        LightManagerBase.touch(context);
		// newEnabled is always the negation of enabled, so every toggle call flips the flag and
		// notifies.
		boolean newEnabled = !enabled;
		if (this.enabled != newEnabled) {
			this.enabled = newEnabled;
			notifyListeners();
		}
	}

}
