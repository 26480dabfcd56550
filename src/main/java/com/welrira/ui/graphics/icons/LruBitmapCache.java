/*
 * A size-bounded LRU cache of BitmapDrawables that recycles a removed entry's bitmap only after
 * the drawable itself has become phantom reachable, so a drawable still held elsewhere keeps valid
 * pixels. Each removal registers a phantom reference mapped to its bitmap, and get, put and clear
 * drain the queue and recycle what it yields.
 */
package com.welrira.ui.graphics.icons;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

class LruBitmapCache<K> implements BitmapCache<K> {

    private static final String TAG = "b";

    private final LruCache<K, BitmapDrawable> lru;
    /**
     * This map keeps each phantom reference reachable and remembers its bitmap, because a
     * PhantomReference's get always returns null.
     */
    private final Map<Reference<BitmapDrawable>, Bitmap> pending = new HashMap<Reference<BitmapDrawable>, Bitmap>();
    private final ReferenceQueue<BitmapDrawable> releaseQueue = new ReferenceQueue<BitmapDrawable>();

    public LruBitmapCache(int maxSize) {

        this.lru = new LruCache<K, BitmapDrawable>(maxSize) {

            @Override
            protected final int sizeOf(K key, BitmapDrawable bitmapDrawable) {

                final Bitmap bitmap = bitmapDrawable.getBitmap();
                // Entries are sized in bytes, so maxSize is a byte budget. For example, a 48x48
                // ARGB_8888 bitmap counts 192 * 48 = 9216.
                return bitmap.getRowBytes() * bitmap.getHeight();

            }

            @Override
            protected final void entryRemoved(boolean evicted, K key, BitmapDrawable oldValue,
                                              BitmapDrawable newValue) {

                // the bitmap is recycled once the removed drawable has been garbage collected
                synchronized (pending) {

                    pending.put(new PhantomReference<BitmapDrawable>(oldValue, releaseQueue),
                            oldValue.getBitmap());
                }
            }

        };

    }

    @Override
    public final BitmapDrawable get(K key) {

        evictRecycled();
        return lru.get(key);
    }

    private void evictRecycled() {

        // The lock guards pending against entryRemoved, which the LRU runs on eviction,
        // replacement and evictAll.
        synchronized (pending) {

            for (Reference<? extends BitmapDrawable> reference = releaseQueue.poll();
                 reference != null; reference = releaseQueue.poll()) {

                final Bitmap bitmap = pending.remove(reference);

                bitmap.recycle();

                reference.clear();

            }

        }

    }

    @Override
    public final void put(K key, BitmapDrawable value) {

        evictRecycled();
        lru.put(key, value);
    }

    @Override
    public final void clear() {

        // evictAll queues every entry for release, the GC request lets unreferenced drawables be
        // enqueued, and the drain then recycles those. Drawables still referenced are recycled on
        // a later call.
        lru.evictAll();
        System.gc();
        evictRecycled();
    }

}
