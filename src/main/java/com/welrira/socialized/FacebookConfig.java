/*
 * Reports whether the app-id string resource is set, treating a zero-length value as not
 * configured.
 */
package com.welrira.socialized;

import android.content.Context;

import com.welrira.legacy.R;

public final class FacebookConfig {

	public final Context context;
	
	public FacebookConfig(Context context) {
		this.context = context;
	}
	
	public final boolean isConfigured() {
		return context.getString(R.string.fb_appId).length() > 0;
	}

}
