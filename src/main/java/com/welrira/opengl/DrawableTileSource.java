/*
 * Adapts indexed Drawables into tiles. Subclasses supply a Drawable for each index, and the tile
 * size comes from its intrinsic width and height, scaled by per-index factors that default to the
 * constructor values. renderInto rasterizes the drawable into a temporary bitmap and passes it to
 * a DrawTarget. mapIndex passes indices through unchanged.
 */
package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.ui.graphics.DrawTarget;
import com.welrira.utils.ItemSource;

abstract class DrawableTileSource implements TileLayout, ItemSource {
    private final float scaleX;
    private final float scaleY;

    protected abstract Drawable getDrawable(int index);

    DrawableTileSource(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final RevisionDigest createEmptyPacket() {
        return new RevisionDigest(0L, 1, new byte[0]);
    }

    @Override
    public final int getCount() {
        return this.itemCount();
    }

    @Override
    public final TileSpan getLayout(int index) {
        // The drawable and scales are fetched once and captured, while the sizes are read from the
        // drawable on every call, so later changes to its intrinsic size show up in the span.
        final Drawable drawable = this.getDrawable(index);
        final float scaleX = this.getScaleX(index);
        final float scaleY = this.getScaleY(index);
        return new TileSpan() {
            @Override
            public final int getWidth() {
                return drawable.getIntrinsicWidth();
            }

            @Override
            public final int getHeight() {
                return drawable.getIntrinsicHeight();
            }

            @Override
            public final float getScaledWidth() {
                return drawable.getIntrinsicWidth() * scaleX;
            }

            @Override
            public final float getScaledHeight() {
                return drawable.getIntrinsicHeight() * scaleY;
            }
        };
    }

    @Override
    public final void renderInto(int index, DrawTarget drawTarget, float x, float y) {
        Drawable drawable = this.getDrawable(index);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The bitmap matches the intrinsic size, which must be positive for Bitmap.createBitmap to
        // succeed, and it is recycled as soon as drawBitmap returns.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawTarget.drawBitmap(bitmap, x, y, 1.0F);
        bitmap.recycle();
    }

    /**
     * Overridable per index; the base class returns the constructor value for every index.
     */
    protected float getScaleX(int index) {
        return this.scaleX;
    }

    protected float getScaleY(int index) {
        return this.scaleY;
    }

    @Override
    public final int mapIndex(int index) {
        return index;
    }
}
