/*
 * Callbacks a SocialManager sends to its UI: loading start and end, proposal lists for a filter,
 * and lookup errors.
 */
package com.welrira.socialized;

import com.welrira.jobs.FilteredRequestJob;

public interface SocialManagerListener extends FilteredRequestJob.KeyFilter {

	public void onLoadingStarted();
	
	public void onLoadingFinished();

	public void onResults(String[] nicknames, String filter, boolean nicknameExists);

	public void onError(String lookupKey);
}
