/*
 * Builds and caches Drawables for the icons of each IconStoreKind. load rebuilds one IconSet per
 * kind from the shared values. getDrawable returns a cached drawable for the kind, icon id and
 * flags, or else renders the icon's frame into a fresh bitmap through the kind's IconSet and
 * caches the wrapping BitmapDrawable. Every public method is synchronized on the store, so loading
 * and rendering never interleave.
 */
package com.welrira.ui.graphics.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;

import com.welrira.model.CategoryTree;
import com.welrira.model.sprites.Frame;
import com.welrira.model.sprites.SpriteSheet;
import com.welrira.net.protocol.objects.DataObjectList;
import com.welrira.net.protocol.objects.SharedValues;
import com.welrira.ui.graphics.icons.cache.BitmapCacheFactory;
import com.welrira.utils.CategoryIdMapping;
import com.welrira.utils.IdMapping;
import com.welrira.utils.SparseIdMapping;

import java.util.EnumMap;

public class IconStore {

    private final EnumMap<IconStoreKind, IconSet> iconsByKind = new EnumMap<IconStoreKind, IconSet>(IconStoreKind.class);

    private final Resources resources;
    public final BitmapCache<CacheKey> bitmapCache;

    public IconStore(Resources resources, int maxMemory) {

        this.resources = resources;

        // Below HONEYCOMB_MR1 the phantom-reference LRU cache is used; newer releases take
        // whatever the factory creates. maxMemory is passed through as the cache budget.
        bitmapCache = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1
                ? new LruBitmapCache<CacheKey>(maxMemory) : BitmapCacheFactory.INSTANCE.create(maxMemory);
    }

    public synchronized final Drawable getDrawable(IconStoreKind kind, int icon) {
        return getDrawable(kind, icon, 0);
    }

    public synchronized final Drawable getDrawable(IconStoreKind kind, int icon, int iconFlags) {

        if (kind == null)
            return null;

        // The icon id goes into the key's size field and the flags into variant, so each flag
        // combination is cached separately.
        final CacheKey cacheKey = new CacheKey(kind, icon, iconFlags);

        {
            BitmapDrawable drawable = bitmapCache.get(cacheKey);

            if (drawable != null)
                return drawable;

        }

        final IconSet set = getIconSet(kind);

        if (set == null)
            return null;

        // When the kind has a set but the id is unmapped, the result is null and nothing is
        // cached.
        int index = set.indexOf(icon);
        if (index == -1)
            return null;

        final Frame frame = set.getFrame(index, iconFlags);

        if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0)
            return null;

        BitmapDrawable drawable = null;
        Bitmap bitmap = null;

        // This allows two tries. Unlike IconRenderer, each OutOfMemoryError also empties the
        // drawable cache before requesting a GC, freeing cached bitmaps for the retry.
        int attempts = 1;

        while (attempts >= 0) {

            try {
                bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                break;
            } catch (OutOfMemoryError error) {

                bitmapCache.clear();
                System.gc();
                attempts--;

            }

        }

        // If both tries fail, bitmap stays null and the method returns null without caching, so a
        // later call tries again.
        if (bitmap != null) {

            set.draw(new BitmapCanvas(bitmap), 0, 0, index, iconFlags, 1.0f);

            bitmapCache.put(cacheKey, (drawable = new BitmapDrawable(resources, bitmap)));
        }

        return drawable;
    }

    public synchronized final IconSet getIconSet(IconStoreKind kind) {
        return iconsByKind.get(kind);
    }

    /**
     * Every set and cached drawable is dropped first, so kinds whose resource is now absent
     * disappear instead of keeping stale icons.
     */
    public synchronized final void load(SharedValues sharedValues, CategoryTree categories) {

        iconsByKind.clear();
        bitmapCache.clear();

        int[] iconId = new int[1];
        int[] iconIndex = new int[1];

        for (final IconStoreKind kind : IconStoreKind.values()) {

            final DataObjectList resource = sharedValues.get(kind.code);

            if (resource == null)
                continue;

            final SpriteSheet spriteSheet = new SpriteSheet(resource);
            final IdMapping data;

            {
                final int numberOfIcons = spriteSheet.content.iconIds.length;
                final SparseIntArray icons = new SparseIntArray(numberOfIcons);

                for (int i = 0; i < numberOfIcons; ++i) {

                    iconId[0] = spriteSheet.content.iconIds[i];
                    iconIndex[0] = spriteSheet.content.iconIndices[i];

                    icons.put(iconId[0], iconIndex[0]);
                }

                // Only PLACE_CATEGORY ids are mapped with the category tree; every other kind uses
                // the plain sparse mapping.
                switch (kind) {
                    case PLACE_CATEGORY:
                        data = new CategoryIdMapping(icons, categories);
                        break;

                    default:
                        data = new SparseIdMapping(icons);
                        break;
                }

            }

            // SPEED_LIMIT and SPEED_LIMIT_SCALED share the code "icons.lim", so that one resource
            // yields two sets. They are named "icons.lim" and "icons.lim (s)", and the second is
            // wrapped with its 0.17 scale.
            final IconSet iconSet = new IconSet(kind.isScaled() ? kind.code + " (s)" : kind.code, data, spriteSheet);
            iconsByKind.put(kind, kind.isScaled() ? new ScaledIconSet(iconSet, kind.scale) : iconSet);

        }

    }

    private static final class CacheKey {

        final IconStoreKind kind;
        final int size;
        final int variant;

        CacheKey(IconStoreKind kind, int size, int variant) {

            this.kind = kind;
            this.size = size;
            this.variant = variant;
        }

        @Override
        public final int hashCode() {

            // Example: variant 0 and size 5 give 31, then 31*31 + 5 = 966, then 31*966 plus the
            // enum's hash code.
            int hashCode = 31 + variant;
            hashCode = 31 * hashCode + size;
            return 31 * hashCode + kind.hashCode();
        }

        @Override
        public final boolean equals(Object o) {

            if (this == o)
                return true;

            if (o instanceof CacheKey) {

                CacheKey that = (CacheKey) o;
                return kind == that.kind && size == that.size && variant == that.variant;
            }

            return false;
        }
    }
}
