package com.welrira.ui.graphics.icons.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.welrira.ui.graphics.icons.BitmapCache;

/**
 * Makes the icon cache for API 12 and later, where the platform frees bitmap memory on its own:
 * a plain LRU cache bounded by bitmap bytes.
 */
public enum BitmapCacheFactory {
    INSTANCE;

    /**
     * @param maxSize the byte budget
     */
    public <K> BitmapCache<K> create(int maxSize) {
        final LruCache<K, BitmapDrawable> lru = new LruCache<K, BitmapDrawable>(maxSize) {
            @Override
            protected int sizeOf(K key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap.getByteCount();
            }
        };
        return new BitmapCache<K>() {
            @Override
            public BitmapDrawable get(K key) {
                return lru.get(key);
            }

            @Override
            public void put(K key, BitmapDrawable value) {
                lru.put(key, value);
            }

            @Override
            public void clear() {
                lru.evictAll();
            }
        };
    }
}
