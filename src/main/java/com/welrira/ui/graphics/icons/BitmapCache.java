package com.welrira.ui.graphics.icons;

import android.graphics.drawable.BitmapDrawable;

/**
 * A size-bounded cache of icon drawables.
 */
public interface BitmapCache<K> {

    /**
     * @return the cached drawable, or null
     */
    BitmapDrawable get(K key);

    void put(K key, BitmapDrawable value);

    void clear();
}
