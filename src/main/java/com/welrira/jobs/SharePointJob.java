package com.welrira.jobs;

import com.welrira.net.protocol.messages.ShareInfo;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.request.ShareQuery;

/**
 * Asks the server for the subject and text that share a location.
 */
public final class SharePointJob extends RemoteRequestJob<ShareInfo> {

	public SharePointJob(FavoriteLocation location) {
		super(new ShareQuery(location), ShareInfo.class);
	}
}
