package com.welrira.services.mediacache;

import android.content.Context;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.core.ServiceBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images that the server sends by object id, kept as files in the app's cache folder. The index
 * of id to file name is saved with the other services.
 */
public final class MediaCache extends ServiceBase {

    public final File cacheDir;

    public final Index index;

    public MediaCache(ServiceContext serviceContext, Context context, TypedBundle bundle) {
        super(serviceContext);
        this.cacheDir = new File(context.getCacheDir(), "media");
        this.index = new Index(bundle);
    }

    @Override
    protected final TypedBundle.BundleProvider getStorage() {
        return index;
    }

    /**
     * Drops the index entries whose file is gone, and deletes the files that no entry names.
     */
    public final void pruneStale() {
        boolean changed = false;
        synchronized (index) {
            for (Long id : index.files.keySet().toArray(new Long[0])) {
                if (!new File(cacheDir, index.files.get(id)).exists()) {
                    index.files.remove(id);
                    index.digests.remove(id);
                    changed = true;
                }
            }
            final File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!index.files.containsValue(file.getName())) {
                        file.delete();
                    }
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    /**
     * Writes the image sent for the object into the cache folder and indexes it with its digest;
     * an image that cannot be written is left out.
     */
    public final void store(long id, byte[] image, RevisionDigest digest) {
        final String fileName = "media_" + id;
        cacheDir.mkdirs();
        try {
            final FileOutputStream out = new FileOutputStream(new File(cacheDir, fileName));
            try {
                out.write(image);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return;
        }
        synchronized (index) {
            index.files.put(id, fileName);
            index.digests.put(id, digest);
        }
        notifyChanged();
    }

    /**
     * Object id to file name and the digest the image was sent with, in the order the images were
     * stored.
     */
    public static final class Index implements TypedBundle.BundleProvider {
        final Map<Long, String> files = new LinkedHashMap<Long, String>();
        final Map<Long, RevisionDigest> digests = new HashMap<Long, RevisionDigest>();

        Index(TypedBundle bundle) {
            final TypedBundle[] entries = bundle.getBundleArray("media.entries");
            if (entries != null) {
                for (TypedBundle entry : entries) {
                    final Long id = entry.getLong("id");
                    files.put(id, entry.getString("file"));
                    final TypedBundle digest = entry.getBundle("digest");
                    if (digest != null) {
                        digests.put(id, new RevisionDigest(digest));
                    }
                }
            }
        }

        public final synchronized String getFileName(Long id) {
            return files.get(id);
        }

        /**
         * The digest of the stored image, or null when none is stored.
         */
        public final synchronized RevisionDigest getDigest(Long id) {
            return files.containsKey(id) ? digests.get(id) : null;
        }

        @Override
        public final synchronized TypedBundle toBundle() {
            final TypedBundle[] entries = new TypedBundle[files.size()];
            int i = 0;
            for (Map.Entry<Long, String> file : files.entrySet()) {
                final TypedBundle entry = new TypedBundle();
                entry.put("id", file.getKey().longValue());
                entry.put("file", file.getValue());
                entry.put("digest", digests.get(file.getKey()));
                entries[i++] = entry;
            }
            final TypedBundle bundle = new TypedBundle();
            bundle.put("media.entries", entries);
            return bundle;
        }
    }
}
