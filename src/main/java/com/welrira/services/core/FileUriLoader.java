/*
 * Loads parking-spot details through an async service and fetches their images into a media cache.
 * The loader task keeps the latest record list and sends its digest with each request. After each
 * reply it starts a download for the spot's image. requestDownload deduplicates by object id
 * through pendingIds, which the finish callback clears. resolveUri returns a file URI when the
 * cached file exists, and otherwise queues a download and returns null.
 */
package com.welrira.services.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.welrira.jobs.ImageUploadJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.PairRequestJob;
import com.welrira.net.protocol.messages.DetailsRequest;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.ParkingSpotInfo;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.RecordList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.mediacache.MediaCache;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.UiAsyncTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class FileUriLoader extends AsyncService<ParkingSpotInfo, PlaceDescriptor, DetailsRequest, PairRequestJob> {
	final Set<Long> pendingIds;
	final MediaCache store;
	
	public FileUriLoader(final Context context, final JobRunner runner, final MediaCache store) {
		super(context, runner, 64);
		this.store = store;
        this.pendingIds = new HashSet();
	}

	@NonNull
	static RevisionDigest withoutData(final RevisionDigest revisionDigest) {
		// Keeps the id and revision and replaces the payload with an empty byte array.
		return new RevisionDigest(revisionDigest.objectId, revisionDigest.revision, new byte[0]);
	}

    @Override
    protected final Task createLoader() {
		return new Task() {
			private RecordList response;

			@Override
			protected final Job toJob(final Object request) {
				return new PairRequestJob((PlaceDescriptor)request, CompactObjectList.digest(this.response));
			}

			@Override
			protected final Object getResult() {
				return this.loadResponse();
			}

			@Override
			protected final Object buildResult(final Job job, final Object result) {
				final RecordList details = ((DetailsRequest)result).getDetails();
				// A reply without details keeps the list held before, so the result comes from the
				// last list received.
				if (details != null)
					this.response = details;
				final ParkingSpotInfo response = this.loadResponse();
				if (null != response.imageRef) {
					// prefer the cached digest, otherwise request the image without payload
					final RevisionDigest cached = store.index.getDigest(response.imageRef.objectId);
					// A digest already in the cache index is preferred; otherwise the spot's own
					// digest is sent without data.
					requestDownload(cached == null ? withoutData(response.imageRef) : cached);
				}
				return response;
			}

			private ParkingSpotInfo loadResponse() {
				return (ParkingSpotInfo) CompactObjectList.get(this.response);
			}
		};
	}

	final void requestDownload(final RevisionDigest digest) {
		final Long id;
		// The id is marked pending only when the runner accepts the job. onFinished removes it so
		// a later call can retry. A call made while the id is pending does nothing.
		if (!pendingIds.contains(id = digest.objectId) && jobRunner.execute(new UiAsyncTask() { @Override public final void onFinished() { pendingIds.remove(id); } }, new ImageUploadJob(store, digest, context.getResources().getDisplayMetrics())))
			pendingIds.add(id);
	}
	
	public final Uri resolveUri(final RevisionDigest digest) {
		final MediaCache store = this.store;
		final Long id = digest.objectId;
		final String fileName = store.index.getFileName(id);
		final File file = (fileName != null) ? new File(store.cacheDir, fileName) : null;
		// A null name or a missing file starts a download and returns null, so the caller must ask
		// again later.
		if (file != null && file.exists())
			return Uri.fromFile(file);
		requestDownload(withoutData(digest));
		return null;
	}
}
