package com.welrira.ui.model;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast bookkeeping: the message, the last toast and when it was shown.
 */
final class ToastState {

	/**
	 * Message to show.
	 */
	String message;
	/**
	 * Toast last shown.
	 */
	Toast toast;
	/**
	 * Time at which the message was last shown.
	 */
	long lastShown;

	ToastState(final Context context) {
		// Holds the application context, so a passed-in activity is not retained.
		appContext = context.getApplicationContext();
	}

	final Context appContext;

}
