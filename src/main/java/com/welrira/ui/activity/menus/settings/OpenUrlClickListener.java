/*
 * Click handler that opens its URL with an ACTION_VIEW intent started from the profile activity.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {

	private final ProfileBaseActivity activity;
	private final String url;

	OpenUrlClickListener(ProfileBaseActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		// A null URL falls back to a fixed default address, while an empty one is parsed as given.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "http://www.navigation.example" : url)));
	}
}
