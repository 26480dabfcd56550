package com.welrira.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A plain horizontal progress bar filling the view: the done part from the left, the rest after it.
 */
public class LinearProgressView extends BaseProgressView {

	public LinearProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		float split = left + (float) (right - left) * Math.max(0, Math.min(progress, maxValue)) / maxValue;
		canvas.drawRect(left, top, split, bottom, progressPaint);
		canvas.drawRect(split, top, right, bottom, remainingPaint);
	}
}
