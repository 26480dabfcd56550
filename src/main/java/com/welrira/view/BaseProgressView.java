package com.welrira.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welrira.legacy.R;

/**
 * A view that shows progress out of a maximum value: the done part is painted with
 * progressPaint, the rest with remainingPaint. Subclasses draw it.
 */
public abstract class BaseProgressView extends View {
	protected int progress;
	protected int maxValue = 100;
	protected final int progressColor;
	protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint remainingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaseProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressColor = ContextCompat.getColor(context, R.color.navi_accented);
		progressPaint.setColor(progressColor);
		remainingPaint.setColor(ContextCompat.getColor(context, R.color.navi_grey_light));
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getProgress() {
		return progress;
	}
}
