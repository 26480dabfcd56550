/*
 * Shows one line of text that scrolls left continuously when it is wider than the view's padded
 * width, by animating a negative left margin on its inner container. setText puts the text in an
 * off-screen measuring TextView and in the visible one. It then posts repeatRunnable, which
 * replaces the visible text with ten spaced copies if it overflows, and schedules scrollRunnable
 * after a two-second delay. scrollRunnable animates the margin from 0 to the width of the visible
 * text; when the value reaches that end, the update listener restarts the cycle. Detaching stops
 * scrolling and drops the listener, and reattaching restores it.
 */
package com.welrira.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;

public class RDS extends RelativeLayout {
    private final Handler handler;
    /**
     * Delay in milliseconds before each scroll cycle starts.
     */
    private final int restartDelay = 2000;
    private final int repeatCount = 10;
    private final String spacer = "          ";

    private final RelativeLayout.LayoutParams containerParams;
    private final RelativeLayout rootLayout;
    private final LinearLayout textContainer;
    private final TextView visibleText;
    private final TextView measuringText;

    /**
     * rds_pixels_per_second divided by density, so the speed is in density-independent pixels per
     * second.
     */
    private final float pixelsPerSecond;
    /**
     * Converts seconds to milliseconds in the duration formula.
     */
    private final float scrollSpeedFactor = 1000f;
    /**
     * End value of the animator, and the value the update listener compares against to detect the
     * end of a cycle.
     */
    private float textWidth;
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    private ValueAnimator slideAnimator;
    private final ValueAnimator.AnimatorUpdateListener scrollUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            containerParams.leftMargin = -Math.round((float) valueAnimator.getAnimatedValue());
            textContainer.setLayoutParams(containerParams);
            // Exact float comparison with the animator's end value; reaching it resets the margin
            // and schedules the next cycle.
            if (textWidth == (float) valueAnimator.getAnimatedValue()) {
                startScrolling();
            }
        }
    };
    /**
     * Set to null on detach so a new animator gets no listener.
     */
    private ValueAnimator.AnimatorUpdateListener animationListener = scrollUpdateListener;

    private LinearInterpolator interpolator = new LinearInterpolator();

    private View visibilityParent;

    public RDS(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler and containerParams must exist before setUpAttrs, because setText can call
        // stopScrolling, which uses both.
        handler = new Handler();

        // getDenisty returns the display density.
        pixelsPerSecond = getResources().getDimension(R.dimen.rds_pixels_per_second) / getDenisty();

        rootLayout = this;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rds_view_layout, this, true);

        textContainer = (LinearLayout) findViewById(R.id.text_container);
        containerParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();

        visibleText = (TextView) findViewById(R.id.rds_text);
        measuringText = new TextView(getContext());

        setUpAttrs(attrs);

        startScrolling();
    }

    /**
     * Sets the text to be displayed.
     *
     * @param text the text to be displayed.
     */
    public void setText(String text) {
        // The text is shown only when it is non-empty and the visibility parent is set and
        // VISIBLE. Otherwise scrolling stops and the displayed text is left unchanged.
        if (!FormatUtils.isEmpty(text)
                && visibilityParent != null && visibilityParent.getVisibility() == View.VISIBLE) {
            measuringText.setText(text);
            visibleText.setText(text);
            // Posted rather than run directly, so the overflow check and repetition run on a later
            // pass of the message queue.
            post(repeatRunnable);
            startScrolling();
        } else {
            stopScrolling();
        }
    }

    public String getText() {
        // Returns the single unrepeated copy kept in the measuring view.
        return measuringText.getText().toString();
    }

    public void setVisibilityParent(View parent) {
        visibilityParent = parent;
    }

    private void setUpAttrs(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(attrs,
                StyleableAttributes.RDS, 0, 0);
        setText(styledAttrs.getString(0));
        setTextColor(styledAttrs.getInteger(1, Color.BLACK));
        // Defaults to a plain TextView's size. Dividing by scaled density converts pixels to the
        // scaled units that setTextSize(float) expects.
        setTextSize(styledAttrs.getDimension(2,
                new TextView(getContext()).getTextSize()) / getResources().getDisplayMetrics().scaledDensity);
        styledAttrs.recycle();
    }

    private float getDenisty() {
        return (getResources().getDisplayMetrics().density);
    }

    private void setTextColor(int color) {
        measuringText.setTextColor(color);
        visibleText.setTextColor(color);
    }

    private void setTextSize(float size) {
        measuringText.setTextSize(size);
        visibleText.setTextSize(size);
    }

    private final Runnable scrollRunnable = new Runnable() {
        public void run() {
            // Overflow is judged on the single copy against the width inside the padding; text
            // that fits never scrolls.
            if (measureText(measuringText) > getWidth() - rootLayout.getPaddingLeft()
                    - rootLayout.getPaddingRight()) {
                textWidth = measureText(visibleText);
                // Example: 900 px of text, 60 dp/s and density 3 give 900 × 1000 / 60 / 3 = 5000
                // ms, which is 180 px per second.
                int duration = (int) (textWidth * scrollSpeedFactor / pixelsPerSecond
                        / getResources().getDisplayMetrics().density);
                // The int cast can truncate a very short width to 0; then no animator starts.
                if (duration > 0) {
                    slideAnimator = ValueAnimator.ofFloat(0, textWidth);
                    slideAnimator.setDuration(duration);
                    slideAnimator.setInterpolator(interpolator);
                    if (animationListener != null) {
                        slideAnimator.addUpdateListener(animationListener);
                    }
                    slideAnimator.start();
                }
            }
        }
    };

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Text is repeated only when one copy overflows; otherwise the visible text stays as
            // set.
            if (measureText(measuringText) > getWidth() - rootLayout.getPaddingLeft() - rootLayout.getPaddingRight()) {
                StringBuilder repeat = new StringBuilder();
                for (int i = 0; i < repeatCount; i++) {
                    repeat.append(measuringText.getText().toString()).append(spacer);
                }
                visibleText.setText(repeat.toString());
            }
        }
    };

    private void startScrolling() {
        // Stopping first keeps at most one scrollRunnable pending and puts the margin back at 0
        // before the delay.
        stopScrolling();
        handler.postDelayed(scrollRunnable, restartDelay);
    }

    private void stopScrolling() {
        handler.removeCallbacks(scrollRunnable);
        if (slideAnimator != null) {
            slideAnimator.cancel();
            if (animationListener != null) {
                // The listener is removed before end(), so no end-value update can call
                // startScrolling again.
                slideAnimator.removeUpdateListener(animationListener);
            }
            slideAnimator.end();
        }
        // Resets the margin so the text starts from its unscrolled position.
        containerParams.leftMargin = 0;
        textContainer.setLayoutParams(containerParams);
    }

    private float measureText(TextView textView) {
        // Both views are measured with the visible view's typeface and size. The result is the
        // width of the ink bounds in pixels, not the advance width.
        textPaint.setTypeface(visibleText.getTypeface());
        textPaint.setTextSize(visibleText.getTextSize());
        textPaint.getTextBounds(textView.getText().toString(), 0, textView.getText().toString().length(), textBounds);
        return textBounds.width();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the listener that onDetachedFromWindow cleared.
        animationListener = scrollUpdateListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        animationListener = null;
        // Dropping the animator means the next stopScrolling skips it.
        slideAnimator = null;
        super.onDetachedFromWindow();
    }
}
