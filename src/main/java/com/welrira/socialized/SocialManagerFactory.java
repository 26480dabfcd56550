/*
 * Picks the manager by build flavor: PLAY gets NicknameSocialManager, and every other flavor gets
 * the base SocialManager with its filtered request job.
 */
package com.welrira.socialized;

import com.welrira.Flavor;
import com.welrira.ui.activity.core.CoreActivity;

public final class SocialManagerFactory {

	public static SocialManager create(final CoreActivity activity, SocialManagerListener listener) {
		switch (Flavor.getActive()) {
			case PLAY:
				return new NicknameSocialManager(activity, listener);
			default:
				return new SocialManager(activity, listener);
		}
	}
}
