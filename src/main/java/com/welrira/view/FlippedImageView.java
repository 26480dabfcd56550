/*
 * Draws its image mirrored horizontally, vertically or both, as set by two boolean XML attributes
 * at index 0 and 1 that default to false.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.welrira.attrs.StyleableAttributes;

public class FlippedImageView extends AppCompatImageView {
    private final boolean flipHorizontally;
    private final boolean flipVertically;

    public FlippedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttributes.FlippedView);
        flipHorizontally = styledAttrs.getBoolean(0, false);
        flipVertically = styledAttrs.getBoolean(1, false);
        styledAttrs.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translating by the size before scaling by -1 maps each x to width - x, so in a 100 px
        // wide view x 10 is drawn at 90 and stays in bounds.
        canvas.translate(flipHorizontally ? getWidth() : 0, flipVertically ? getHeight() : 0);
        canvas.scale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        super.onDraw(canvas);
    }
}
