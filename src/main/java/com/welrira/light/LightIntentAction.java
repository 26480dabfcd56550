/*
 * Maps each light command to a broadcast action string built from the constant's name. Senders
 * build intents from it, and a receiver registers one filter for every command and turns an
 * incoming action back into its constant.
 */
package com.welrira.light;

import android.content.Intent;
import android.content.IntentFilter;

public enum LightIntentAction {

	PERMANENT_ON, PERMANENT_OFF, EVENT, MANOUVRE, DIM_ENABLE, SET_MANUAL_BRIGHTNESS, AUTO_BRIGHTNESS,
	MANUAL_BRIGHTNESS, SMART_BRIGHTNESS, DAYTIME_SWITCH;

	private final String actionName;

	LightIntentAction() {
		this.actionName = "com.welrira.actions.LIGHT_ACTION_" + name();
	}

	public static IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		for (LightIntentAction action : values()) {
			filter.addAction(action.actionName);
		}
		return filter;
	}

	public static LightIntentAction fromAction(String action) {
		for (LightIntentAction lightAction : values()) {
			if (lightAction.actionName.equals(action)) {
				return lightAction;
			}
		}
		// Unknown or null actions give null, which lets a shared receiver route other broadcasts
		// elsewhere.
		return null;
	}

	public final Intent createIntent() {
		return new Intent(actionName);
	}
}
