/*
 * Supplies road-number shield backgrounds and label colors for text meshes. The constructor
 * measures three shield drawables to size one atlas row. drawGlyphs draws them side by side with
 * one pixel of padding and records each shield's texture region, and regionFor picks a region by
 * classifying the label text. regionFor needs drawGlyphs or setLayout to have run first.
 */
package com.welrira.opengl;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.welrira.resources.ResourceIds;

public final class ShieldAtlas implements TextAtlas.TextStyle, TextStyleSet {

    private final Resources resources;
    private final int padding;
    private final int[] shieldIds;
    private final int totalWidth;
    private final int totalHeight;
    private BackgroundRegion atlas;

    public ShieldAtlas(Resources resources) {
        this.resources = resources;
        this.padding = 1;
        this.shieldIds = new int[]{
                ResourceIds.drawable.shield_1,
                ResourceIds.drawable.shield_2,
                ResourceIds.drawable.shield_3
        };

        // Width is the sum of drawable widths plus one padding before, between and after them;
        // widths 30, 40 and 50 give 124. Height is the tallest drawable plus one padding above and
        // one below.
        int width = (shieldIds.length + 1) * padding;
        int height = 0;
        for (int id : this.shieldIds) {
            Drawable drawable = resources.getDrawable(id);
            width += drawable.getIntrinsicWidth();
            height = Math.max(height, drawable.getIntrinsicHeight());
        }
        this.totalWidth = width;
        this.totalHeight = height + 2 * padding;
    }

    @Override
    public final int colorFor(int style, String text) {
        switch (style) {
            case 1:
                // As ARGB ints, -256 is opaque yellow, -1 opaque white and -16777216 opaque black.
                return -256;
            case 2:
                return -1;
            case 4:
                // dark text only on the shield picked for class 1
                return classify(text) == 1 ? -16777216 : -1;
            default:
                return -1;
        }
    }

    /**
     * Maps text to a shield index from 0 to 2. Empty text gives 1. A first letter m, d, r, s or a
     * (either case) gives 0, and e gives 2. Otherwise texts of one or two characters give 0 and
     * longer texts give 1. For example, "E45" gives 2, "12" gives 0 and "123" gives 1.
     */
    private static int classify(String text) {
        if (text.length() == 0) {
            return 1;
        }
        switch (text.charAt(0)) {
            case 'm':
            case 'M':
            case 'd':
            case 'D':
            case 'r':
            case 'R':
            case 's':
            case 'S':
            case 'a':
            case 'A':
                return 0;
            case 'e':
            case 'E':
                return 2;
            default:
                switch (text.length()) {
                    case 1:
                    case 2:
                        return 0;
                    case 3:
                        return 1;
                    case 4:
                    case 5:
                        return 1;
                    default:
                        return 1;
                }
        }
    }

    @Override
    public final TextureRegion regionFor(String text) {
        // Throws while no layout has been drawn or set, because atlas is still null.
        return atlas.regions[classify(text)];
    }

    @Override
    public final int getPadding() {
        // Reports the full atlas width computed in the constructor.
        return totalWidth;
    }

    @Override
    public final int getOutline() {
        // Reports the full atlas height, including the top and bottom padding.
        return totalHeight;
    }

    @Override
    public final void setLayout(BackgroundRegion layout) {
        atlas = layout;
    }

    /**
     * Shields are drawn at top=padding in canvas pixels. Regions are normalized by w and h, with v
     * measured from the bottom of the texture using the row offset textureY. A shield 20 high at
     * textureY 100 in a 256-high texture gets v origin 1 - 121/256.
     */
    @Override
    public final BackgroundRegion drawGlyphs(Canvas canvas, int textureY, int y, int w, int h) {
        int left = padding;
        int top = padding;
        final float sx = 1.0f / w;
        final float sy = 1.0f / h;
        TextureRegion[] regions = new TextureRegion[shieldIds.length];
        for (int i = 0; i < regions.length; i++) {
            Drawable drawable = resources.getDrawable(shieldIds[i]);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(left, top, left + width, top + height);
            drawable.draw(canvas);
            regions[i] = new TextureRegion(
                    sx * left,
                    1.0f - sy * (textureY + padding + height),
                    sx * width,
                    sy * height
            );
            left += width + padding;
        }
        // The new layout replaces any earlier one.
        atlas = new BackgroundRegion(0, y, totalWidth, totalHeight, regions);
        return atlas;
    }
}
