package com.welrira.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welrira.net.protocol.objects.Lane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The lane assistant of the map's bottom panel: one column per lane, the preferred lanes lit,
 * disabled lanes crossed out, and a bar along the bottom for the progress through the guided
 * stretch. Off the stretch the whole view is dimmed.
 */
public class AssistantView extends View {
	private final Paint lanePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Lane> lanes = new ArrayList<Lane>();
	private float progress = Float.NaN;
	private boolean onSegment;

	public AssistantView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
	}

	public final void setLanes(Collection<Lane> lanes) {
		this.lanes.clear();
		this.lanes.addAll(lanes);
		invalidate();
	}

	/**
	 * @param progress from 0 at the start of the stretch to 1 at its end; NaN shows no bar
	 */
	public final void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public final void setOnSegment(boolean onSegment) {
		this.onSegment = onSegment;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = lanes.size();
		if (count == 0) {
			return;
		}
		int alpha = onSegment ? 255 : 128;
		float barHeight = linePaint.getStrokeWidth() * 2f;
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom() - barHeight;
		float laneWidth = width / count;
		for (int i = 0; i < count; i++) {
			Lane lane = lanes.get(i);
			float left = getPaddingLeft() + i * laneWidth;
			boolean preferred = lane.prefer != null && lane.prefer != 0;
			lanePaint.setColor(preferred ? Color.WHITE : Color.GRAY);
			lanePaint.setAlpha(alpha);
			canvas.drawRect(left + laneWidth * 0.2f, top, left + laneWidth * 0.8f, bottom, lanePaint);
			if (lane.isDisabled()) {
				linePaint.setAlpha(alpha);
				canvas.drawLine(left + laneWidth * 0.2f, top, left + laneWidth * 0.8f, bottom, linePaint);
				canvas.drawLine(left + laneWidth * 0.8f, top, left + laneWidth * 0.2f, bottom, linePaint);
			}
		}
		if (!Float.isNaN(progress)) {
			float fraction = Math.max(0f, Math.min(1f, progress));
			lanePaint.setColor(Color.WHITE);
			lanePaint.setAlpha(alpha);
			canvas.drawRect(getPaddingLeft(), bottom + barHeight / 2f, getPaddingLeft() + width * fraction, bottom + barHeight, lanePaint);
		}
	}
}
