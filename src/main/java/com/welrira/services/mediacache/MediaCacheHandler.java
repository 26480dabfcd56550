package com.welrira.services.mediacache;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.ProtocolHandler;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Takes the streamed reply of a media update: each item bundle holds the object id ("id"), the
 * image ("data") and its digest ("digest"), and the image goes into the media cache. The reply's
 * status and any error go on to the wrapped options.
 */
public final class MediaCacheHandler extends ProtocolHandler {
    private final MediaCache mediaCache;

    public MediaCacheHandler(LiveRoutesOptions options, MediaCache mediaCache) {
        super(options);
        this.mediaCache = mediaCache;
    }

    @Override
    protected final int getMessageCode() {
        return 0x0002001D;
    }

    @Override
    protected final void onBundleStored(String name, TypedBundle bundle) {
        final Long id = bundle.getLong("id");
        final byte[] image = bundle.getByteArray("data");
        final TypedBundle digest = bundle.getBundle("digest");
        if (id != null && image != null) {
            mediaCache.store(id.longValue(), image, digest != null ? new RevisionDigest(digest) : null);
        }
    }
}
