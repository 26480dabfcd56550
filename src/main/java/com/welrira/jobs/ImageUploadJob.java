package com.welrira.jobs;

import android.util.DisplayMetrics;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.MediaUpdateRequest;
import com.welrira.services.mediacache.MediaCache;
import com.welrira.services.mediacache.MediaCacheHandler;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

/**
 * Sends an image media update sized to the screen; the response is handled by a MediaCacheHandler
 * over mediaCache.
 */
public final class ImageUploadJob extends NetworkJob {
	private final MediaCache mediaCache;
	private final MediaUpdateRequest request;

	private ImageUploadJob(MediaCache mediaCache, RevisionDigest[] revisionDigests, DisplayMetrics displayMetrics) {
		this.mediaCache = mediaCache;
		this.request = new MediaUpdateRequest(MediaUpdateRequest.MediaType.IMAGE, revisionDigests, displayMetrics.widthPixels, displayMetrics.heightPixels);
	}

	/**
	 * Wraps the single digest into the array the request expects.
	 */
	public ImageUploadJob(MediaCache mediaCache, RevisionDigest revisionDigests, DisplayMetrics displayMetrics) {
		this(mediaCache, new RevisionDigest[] { revisionDigests }, displayMetrics);
	}

	@Override
	protected final Object executeRemote(RemoteSession remoteSession) throws RemoteServiceException, IOException {
		RemoteErrorHandler errorHandler = new RemoteErrorHandler();

		MediaCacheHandler handler = new MediaCacheHandler(errorHandler, this.mediaCache);
		remoteSession.send(this.request, handler);

		// Errors collected by the handler are raised only after the whole response is read.
		errorHandler.throwIfErrorResponse(remoteSession);
		// Always null; the response data goes to mediaCache through the handler.
		return null;
	}
}
