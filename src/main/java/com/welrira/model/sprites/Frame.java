package com.welrira.model.sprites;

import com.welrira.model.storage.TypedBundle;

/**
 * One icon of a sprite sheet: its size, the offset of its anchor from the top left corner, and
 * the sheet images it is drawn from, each at a position inside the frame (in pixels at scale 1).
 */
public final class Frame {

    private final int width;
    private final int height;
    private final int offsetX;
    private final int offsetY;

    /** Index into the sheet's images, then x and y, per part. */
    final int[] images;
    final int[] xs;
    final int[] ys;

    Frame(int width, int height, int offsetX, int offsetY, int[] images, int[] xs, int[] ys) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.images = images;
        this.xs = xs;
        this.ys = ys;
    }

    /**
     * Keys "width", "height", "offset.x", "offset.y" and "parts", each part holding "image", "x"
     * and "y". A null bundle gives null: the group has no such frame.
     */
    static Frame fromBundle(TypedBundle bundle) {
        if (bundle == null) {
            return null;
        }
        final TypedBundle[] parts = bundle.getBundleArray("parts");
        final int count = parts != null ? parts.length : 0;
        final int[] images = new int[count], xs = new int[count], ys = new int[count];
        for (int i = 0; i < count; i++) {
            images[i] = parts[i].getInteger("image");
            xs[i] = parts[i].getInteger("x");
            ys[i] = parts[i].getInteger("y");
        }
        return new Frame(bundle.getInteger("width"), bundle.getInteger("height"), intOf(bundle, "offset.x"), intOf(bundle, "offset.y"), images, xs, ys);
    }

    private static int intOf(TypedBundle bundle, String key) {
        final Integer value = bundle.getInteger(key);
        return value != null ? value.intValue() : 0;
    }

    /**
     * The same frame with its size and anchor scaled, rounded to whole pixels; the parts keep their
     * positions, since drawing scales them.
     */
    public final Frame scale(float factor) {
        return new Frame(Math.round(width * factor), Math.round(height * factor), Math.round(offsetX * factor),
                Math.round(offsetY * factor), images, xs, ys);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }
}
