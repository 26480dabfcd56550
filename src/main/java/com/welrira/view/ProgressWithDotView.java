/*
 * Draws a horizontal progress line with a dot at the current position, the progress value as a
 * label above the dot, and "0" and the maximum value below each end. It builds on
 * BaseProgressView's progress, maxValue, progressColor, progressPaint and remainingPaint.
 * setProgress and setMaxValue refresh the cached label strings and bounds before redrawing, and
 * onDraw places everything from those bounds. onMeasure keeps the given width but fixes the height
 * from getMinimalSize.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.welrira.legacy.R;

public class ProgressWithDotView extends BaseProgressView {

    /**
     * True only when progress is strictly between 0 and maxValue, so the label never covers the
     * edge labels.
     */
    private boolean showProgressLabel;
    private int lineSize;
    private int labelPadding;
    private int dotRadius;

    /**
     * All three paints take progressColor in the constructor.
     */
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edgeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String progressLabel;
    private String maxLabel;

    /**
     * The top and bottom of each rect come from the label's first character; right is replaced
     * with the label's full advance width.
     */
    private final Rect progressLabelBounds = new Rect();
    private final Rect zeroLabelBounds = new Rect();
    private final Rect maxLabelBounds = new Rect();

    public ProgressWithDotView(Context context) {
        this(context, null);
    }

    public ProgressWithDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        lineSize = resources.getDimensionPixelSize(R.dimen.progress_with_dot_line_size);
        labelPadding = resources.getDimensionPixelOffset(R.dimen.navi_padding);
        // Half the dot size, rounded. Example: a 9 px dot gives 4.5, which rounds to 5.
        dotRadius = Math.round(resources.getDimensionPixelSize(R.dimen.progress_with_dot_dot_size) * .5f);

        int progressTextSize = resources.getDimensionPixelSize(R.dimen.font_size_small);
        int edgeTextSize = resources.getDimensionPixelSize(R.dimen.font_size_small);

        dotPaint.setColor(progressColor);
        labelPaint.setColor(progressColor);
        labelPaint.setTextSize(progressTextSize);
        edgeLabelPaint.setColor(progressColor);
        edgeLabelPaint.setTextSize(edgeTextSize);

        // Labels exist before the first draw; the progress label stays hidden until setProgress or
        // setMaxValue updates its visibility.
        updateLabels();
    }

    @Override
    public void setMaxValue(int maxValue) {
        super.setMaxValue(maxValue);

        updateLabels();
        updateProgressLabelVisibility();

        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);

        updateLabels();
        updateProgressLabelVisibility();

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMinimalSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line spans the drawable width minus horizontal padding and is centred. Example:
        // width 400 with 20 px padding on each side gives 360, rectLeft 20 and rectRight 380.
        final int width = Math.min(canvas.getWidth(), getMeasuredWidth()) - getPaddingLeft() - getPaddingRight();
        final int rectLeft = Math.min(canvas.getWidth(), getMeasuredWidth()) / 2 - width / 2;
        final int rectRight = rectLeft + width;
        final int rectWidth = rectRight - rectLeft;

        // Example: progress 25 of 100 on a 360 px line puts the bar end 90 px from rectLeft.
        int barOffset = (int) ((double) rectWidth * progress / maxValue);
        progressPaint.setStrokeWidth(lineSize);
        remainingPaint.setStrokeWidth(lineSize);

        int top = progressLabelBounds.height();
        if (showProgressLabel) {
            String text = progressLabel;
            // The label is centred on the bar end, then clamped so it stays inside the line's
            // span.
            float x = rectLeft + barOffset - progressLabelBounds.width() / 2L;
            x = Math.max(rectLeft, Math.min(rectRight - progressLabelBounds.width(), x));

            canvas.drawText(text, x, top, labelPaint);
        }

        // The line sits below the label band, one padding gap and one dot radius down.
        int lineTop = progressLabelBounds.height() + labelPadding + dotRadius; // top margin

        float right = rectLeft + barOffset;
        canvas.drawLine(rectLeft, lineTop, right, lineTop, progressPaint);
        canvas.drawLine(right, lineTop, rectRight, lineTop, remainingPaint);

        // draw dot
        final float dotPosition = Math.max(rectLeft + dotRadius, Math.min(rectRight - dotRadius, right));

        canvas.drawCircle(dotPosition, lineTop, dotRadius, dotPaint);

        // Edge labels go below the dot, with the same padding gap as above the line.
        int edgeTop = lineTop + dotRadius + labelPadding + maxLabelBounds.height();
        canvas.drawText("0", rectLeft, edgeTop, edgeLabelPaint);
        canvas.drawText(maxLabel, rectRight - maxLabelBounds.width(), edgeTop, edgeLabelPaint);
    }

    private int getMinimalSize() {
        // The height adds the dot's diameter, two padding gaps and the heights of the two label
        // rows.
        int h = dotRadius * 2 + labelPadding * 2; //dotRadius + labelPadding + dotRadius + labelPadding + ...
        Rect textRect = new Rect();
        // Only the first character, "0", is measured, which is the same height basis updateLabels
        // uses.
        labelPaint.getTextBounds("0123456789", 0, 1, textRect);
        h += textRect.height();
        edgeLabelPaint.getTextBounds("0123456789", 0, 1, textRect);
        h += textRect.height();
        return h;
    }

    private void updateLabels() {
        this.progressLabel = String.valueOf(progress);
        this.maxLabel = String.valueOf(maxValue);
        // The height comes from the first character only; the width is then taken from
        // labelPaint's full measurement.
        labelPaint.getTextBounds(progressLabel, 0, 1, progressLabelBounds);
        progressLabelBounds.right = Math.round(labelPaint.measureText(progressLabel));
        edgeLabelPaint.getTextBounds("0", 0, 1, zeroLabelBounds);
        zeroLabelBounds.right = Math.round(labelPaint.measureText("0"));
        edgeLabelPaint.getTextBounds(maxLabel, 0, 1, maxLabelBounds);
        maxLabelBounds.right = Math.round(labelPaint.measureText(maxLabel));
    }

    private void updateProgressLabelVisibility() {
        showProgressLabel = progress > 0 && progress < maxValue;
    }
}
