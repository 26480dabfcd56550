package com.welrira.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that reports where it sits on screen after each layout, so that something drawn
 * elsewhere (the GL map's work indicator) can take its place.
 */
public class CustomImageView extends ImageView {

    public interface LayoutChangeListener {
        /**
         * @param rect the view's bounds in screen coordinates
         */
        void onFrameChanged(Rect rect);
    }

    private LayoutChangeListener layoutChangeListener;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setLayoutChangeListener(LayoutChangeListener listener) {
        this.layoutChangeListener = listener;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutChangeListener != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            layoutChangeListener.onFrameChanged(new Rect(location[0], location[1],
                    location[0] + getWidth(), location[1] + getHeight()));
        }
    }
}
