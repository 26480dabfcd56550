package com.welrira.ui.graphics.icons;

import com.welrira.model.sprites.Frame;
import com.welrira.ui.graphics.BitmapRenderer;

/**
 * An icon set drawn at a fixed scale: frames report their scaled size, and every drawing scale is
 * multiplied by it. It shares sheet and decoded images with the set it wraps.
 */
public final class ScaledIconSet extends IconSet {

    private final float scale;

    public ScaledIconSet(IconSet original, float scale) {
        super(original);
        this.scale = scale;
    }

    @Override
    public final synchronized void draw(BitmapRenderer renderer, float x, float y, int iconId, int iconFlags, float scale) {
        super.draw(renderer, x, y, iconId, iconFlags, scale * this.scale);
    }

    @Override
    public final Frame getFrame(int index, int iconFlags) {
        return super.getFrame(index, iconFlags).scale(scale);
    }
}
