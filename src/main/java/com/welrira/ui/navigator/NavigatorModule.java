package com.welrira.ui.navigator;

/**
 * A part of the guidance that the navigation registers for the time it runs (voice, warnings,
 * route events); release frees what it holds when the navigation ends.
 */
public abstract class NavigatorModule {

	public void release() {
	}
}
