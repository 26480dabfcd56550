package com.welrira.jobs;

import android.content.Intent;

import com.welrira.net.protocol.messages.HashResponse;
import com.welrira.net.protocol.objects.FavoriteLocationOperation;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.FavoriteLocationsRequest;
import com.welrira.utils.StorageCompressor;

/**
 * Sends the pending favourite changes; the reply carries the server's new favourites digest.
 */
public final class FavoriteLocationsJob extends RemoteRequestJob<HashResponse> {

	/** Local broadcast that tells the new favourites digest. */
	public static final String ACTION_DIGEST_UPDATE = "com.welrira.actions.ACTION_FAVORITES_DIGEST_UPDATE";

	/** The digest, as StorageCompressor text. */
	public static final String EXTRA_DIGEST = "digest";

	public FavoriteLocationsJob(FavoriteLocationOperation[] operations) {
		super(new FavoriteLocationsRequest(operations), HashResponse.class);
	}

	public static Intent createDigestUpdateIntent(RevisionDigest digest) {
		Intent intent = new Intent(ACTION_DIGEST_UPDATE);
		if (digest != null) {
			intent.putExtra(EXTRA_DIGEST, StorageCompressor.compress(digest));
		}
		return intent;
	}
}
