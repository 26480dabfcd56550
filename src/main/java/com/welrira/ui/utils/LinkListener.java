package com.welrira.ui.utils;

/**
 * Opens the page of a clicked link row.
 */
public interface LinkListener {

	void openWebPage(String url);
}
