/*
 * Rectangle in normalized texture coordinates, given as an origin and a size. It converts local 0
 * to 1 coordinates into atlas u and v, and round-trips through a TypedBundle under the keys
 * origin.x, origin.y, width and height.
 */
package com.welrira.opengl;

import com.welrira.MathUtils;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;

class TextureRegion implements TypedBundle.BundleProvider {
    private final float originX;
    private final float originY;

    final float width;
    final float height;

    TextureRegion(float x, float y, float w, float h) {
        originX = x;
        originY = y;
        width = w;
        height = h;
    }

    protected TextureRegion(TypedBundle bundle) {
        this(
                bundle.getFloat("origin.x"),
                bundle.getFloat("origin.y"),
                bundle.getFloat("width"),
                bundle.getFloat("height")
        );
    }

    /**
     * A null array gives null. A null element throws NullPointerException, so one missing entry
     * fails the whole read.
     */
    static TextureRegion[] readArray(TypedBundle[] data) {
        if (data == null) return null;
        TextureRegion[] result = new TextureRegion[data.length];
        for (int i = 0; i < result.length; i++) {
            StorageHolder source = data[i];
            TextureRegion region = source != null ? new TextureRegion(source.getBundle()) : null;
            result[i] = region;
            if (region == null) throw new NullPointerException();
        }
        return result;
    }

    @Override
    public TypedBundle toBundle() {
        TypedBundle typedBundle = new TypedBundle();
        typedBundle.putFloat("origin.x", originX);
        typedBundle.putFloat("origin.y", originY);
        typedBundle.putFloat("width", width);
        typedBundle.putFloat("height", height);
        return typedBundle;
    }

    final float toU(float u) {
        // Maps 0 to originX and 1 to originX+width, clamped to 0..1; origin 0.25, width 0.5 and u
        // 1 give 0.75.
        return MathUtils.clampFloat(originX + u * width, 0, 1);
    }

    final float toV(float v) {
        return MathUtils.clampFloat(originY + v * height, 0, 1);
    }
}
