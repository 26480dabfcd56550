package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header bar of a screen: its caption, and an optional icon at the right end. The caption
 * may be given in the layout as android:text.
 */
public class ScreenTitle extends LinearLayout {
    private final TextView caption;
    private final ImageView iconRight;

    public ScreenTitle(Context context) {
        this(context, null);
    }

    public ScreenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        caption = new TextView(context);
        caption.setSingleLine(true);
        addView(caption, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        iconRight = new ImageView(context);
        iconRight.setVisibility(GONE);
        addView(iconRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            caption.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setCaption(CharSequence text) {
        caption.setText(text);
    }

    public void setCaption(int textId) {
        caption.setText(textId);
    }

    /**
     * Sets the caption's text size from a dimension resource.
     */
    public void setCaptionSize(int dimenId) {
        caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenId));
    }

    /**
     * Shows the given drawable at the right end.
     */
    public void setIconRight(int drawableId) {
        iconRight.setImageResource(drawableId);
        iconRight.setVisibility(VISIBLE);
    }

    public void setIconRightVisibility(int visibility) {
        iconRight.setVisibility(visibility);
    }

    /**
     * Runs the listener when the right icon is pressed.
     */
    public void setPressedIconRight(OnClickListener listener) {
        iconRight.setOnClickListener(listener);
    }
}
