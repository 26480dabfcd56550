package com.welrira.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal row whose focused child is marked by a beak: a small triangle on the bottom edge,
 * under the middle of that child. No child is focused at first (index -1).
 */
public class FocusLayout extends LinearLayout {
    private final Paint beakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path beak = new Path();
    private int focusIndex = -1;

    public FocusLayout(Context context) {
        this(context, null);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        beakPaint.setColor(Color.WHITE);
        beakPaint.setStyle(Paint.Style.FILL);
    }

    public final int getFocusIndex() {
        return focusIndex;
    }

    /**
     * Marks the child at index as focused (selected state) and the others as not.
     */
    public final void setFocusIndex(int index) {
        focusIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        invalidate();
    }

    public final void setBeakColor(int color) {
        beakPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View child = focusIndex >= 0 ? getChildAt(focusIndex) : null;
        if (child == null || child.getVisibility() != VISIBLE) {
            return;
        }
        // The beak is as high as a quarter of the row, and twice as wide.
        float half = getHeight() / 4f;
        float centre = child.getLeft() + child.getWidth() / 2f;
        beak.reset();
        beak.moveTo(centre - half, getHeight());
        beak.lineTo(centre, getHeight() - half);
        beak.lineTo(centre + half, getHeight());
        beak.close();
        canvas.drawPath(beak, beakPaint);
    }
}
