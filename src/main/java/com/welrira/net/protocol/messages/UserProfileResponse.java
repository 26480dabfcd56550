/*
 * Read-only accessors for a user profile response: total points, user level, point sections, a
 * share-link payload and a timestamp. Each is read by key from the BaseResponse data bundle, and
 * the data is parsed again on every call.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.PointsSection;
import com.welrira.net.protocol.objects.ShareLinkData;

import java.util.Date;

public class UserProfileResponse extends BaseResponse
{
	private static final String TOTAL_POINTS = "total.points";
	private static final String USER_LEVEL = "user.level";
	private static final String SECTIONS = "sections";
	private static final String FACEBOOK_POST = "facebook.post";
	private static final String TIMESTAMP = "timestamp";

	public UserProfileResponse()
	{
		super(0x00020020);
	}

	public final long getTotalPoints()
	{
		// The value is unboxed into a primitive long, so total.points is expected to be present.
		return getData().getLong(TOTAL_POINTS);
	}

	public final String getUserLevel()
	{
		return getData().getString(USER_LEVEL);
	}

	public final PointsSection[] getSections()
	{
		// The array is dereferenced directly, so this getter expects the sections key to be
		// present. Each bundle becomes one PointsSection, in order.
		TypedBundle[] bundles = getData().getBundles(SECTIONS);
		PointsSection[] sections = new PointsSection[bundles.length];
		for (int i = 0; i < bundles.length; i++)
		{
			sections[i] = new PointsSection(bundles[i]);
		}
		return sections;
	}

	public final ShareLinkData getFacebookPost()
	{
		return ShareLinkData.fromStorage(getData().getBundle(FACEBOOK_POST));
	}

	public final Date getTimestamp()
	{
		// Reading the value boxed lets an absent timestamp become a null Date. Otherwise the long
		// is taken as epoch milliseconds; for example, 1000 is one second after the epoch.
		Long time = getData().getLong(TIMESTAMP);
		return time != null ? new Date(time) : null;
	}
}
