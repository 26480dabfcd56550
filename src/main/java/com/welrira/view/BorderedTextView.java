/*
 * Text view that can draw its glyphs with a solid-looking outline. The outline is a zero-offset
 * shadow layer, sized and coloured from two resources named in layout attributes, and the text is
 * drawn repeatedly over it.
 */
package com.welrira.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrira.utils.CustomAttributes;

public class BorderedTextView extends TextView {

    /**
     * Resource id from the layout attribute. It stays 0 when the attribute is absent, in edit
     * mode, or when the view is built from code with only a Context.
     */
    private int borderColorRes;

    private int borderWidthRes;

    public BorderedTextView(Context context) {
        super(context);
    }

    public BorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public BorderedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    @TargetApi(21)
    public BorderedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
    }

    /**
     * Skipped in the layout editor, which leaves both ids at 0.
     */
    private void readAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            borderColorRes = attrs.getAttributeResourceValue(CustomAttributes.NAMESPACE.value, CustomAttributes.BORDER_COLOR.value, 0);
            borderWidthRes = attrs.getAttributeResourceValue(CustomAttributes.NAMESPACE.value, CustomAttributes.BORDER_WIDTH.value, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        /* draw outline */
        for (int i = 0; i < 20; i++) {
            super.onDraw(canvas);
        }
    }

    /**
     * Enabling needs both attributes to have been set, because 0 is not a valid resource id for
     * the dimension and colour lookups. Disabling clears the shadow by using radius 0.
     */
    public void setBorderEnabled(boolean enabled) {
        setShadowLayer(enabled ? getResources().getDimensionPixelSize(borderWidthRes) : 0.0f, 0f, 0f,
                enabled ? getResources().getColor(borderColorRes) : 0);
    }
}
