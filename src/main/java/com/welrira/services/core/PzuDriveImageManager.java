package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.StatsSource;

/**
 * Keeps the last driver's card image with its digest, so that the statistics screen can show it
 * when the server leaves an unchanged image out.
 */
public final class PzuDriveImageManager extends ServiceBase {

    /**
     * The stored image; an empty one (null image and digest) until the first image arrives.
     */
    public volatile StatsSource cachedImage;

    public PzuDriveImageManager(ServiceContext context, TypedBundle bundle) {
        super(context);
        this.cachedImage = new StatsSource(bundle);
    }

    @Override
    protected final TypedBundle.BundleProvider getStorage() {
        return cachedImage;
    }

    public final void storeImage(byte[] image, RevisionDigest digest) {
        this.cachedImage = new StatsSource(image, digest);
        notifyChanged();
    }
}
