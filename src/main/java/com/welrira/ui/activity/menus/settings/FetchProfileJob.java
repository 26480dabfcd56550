/*
 * Job that asks the Facebook SDK to fetch the profile for the current access token, then returns
 * the SDK's current profile.
 */
package com.welrira.ui.activity.menus.settings;

import com.facebook.Profile;
import com.welrira.jobs.Job;

public final class FetchProfileJob extends Job<Profile> {

	@Override
	public final Profile execute() {
		Profile.fetchProfileForCurrentAccessToken();
		return Profile.getCurrentProfile();
	}
}
