/*
 * Draws the overlay over the camera preview: a background band, point icons scaled by distance and
 * shifted sideways by bearing relative to heading, text labels at fixed bearings, and a centre
 * marker. The orientation listener writes pitch, roll and heading and then calls invalidate().
 * onDraw rotates the canvas by roll and shifts it by pitch, so the horizon sits at y=0. The point
 * whose bearing is within one degree of the heading is reported to the listener, and status
 * messages are reported when there is no data or the view is inactive.
 */
package com.welrira.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.DrawableKey;

import java.util.ArrayList;

/**
 * Performs drawing of compass and pois
 * 
 */
public class AugmentedRealityView extends View {

	public AugmentedRealityListener listener;

	float pitch;

	float roll;

	float heading;

	private float pixelsPerDegree;

	private DrawableFactory imageCache;

	public Paint backgroundPaint = new Paint();

	public SparseArray<Pair<String, Paint>> labels;

	public Paint pointPaint;

	double latitude = 0;

	double longitude = 0;

	public boolean active;

	public boolean enabled;

	public Toast horizonToast;

	public ARPointList pointList;

	private Rect bounds = new Rect();

	public AugmentedRealityView(Context context) {
		super(context);
	}

	public AugmentedRealityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AugmentedRealityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(AugmentedRealityListener listener) {
		this.listener = listener;
	}

	/**
	 * Positive delta means the point lies left of the heading. Near north (heading above 332.5 or
	 * below 27.5) it adds or subtracts 360 to bridge the wrap. For example, heading 350 and
	 * bearing 10 give -360-10+350 = -20, and heading 10 and bearing 350 give 360-350+10 = 20.
	 */
	private float angleDifference(float poiBearing) {

		float delta;
		boolean northPatch = 332.5f < heading || heading < 27.5f;
		if (northPatch) {
			if (poiBearing < 90f) {
				if (180f <= heading && heading < 360f) {
					delta = -360f - poiBearing + heading;
				} else {
					delta = heading - poiBearing;
				}
			} else {
				if (0f <= heading && heading < 180f) {
					delta = 360f - poiBearing + heading;
				} else {
					delta = heading - poiBearing;
				}
			}
		} else {
			delta = heading - poiBearing;
		}

		return delta;
	}

	/**
	 * At distance 4 zoom is (10-4)/10*1.5 = 0.9; at 9 it is 0.15, raised to ZOOM_MINIMUM 0.5;
	 * above 10 it is 0 and the icon is skipped.
	 */
	private static final float ZOOM_MAXIMUM_DISTANCE = 10;

	private static final float ZOOM_MINIMUM = 0.5f;

	private static final float ZOOM_RANGE = 1.5f;

	@Override
	protected void onDraw(Canvas canvas) {
		if (active && enabled) {
			// The full width covers 55 degrees, e.g. a width of 1100 gives 20 pixels per degree.
			pixelsPerDegree = (float) this.getWidth() / 55.0f;

			// Rotating by the negative roll about the centre keeps the horizon level, and the
			// pitch translation moves the horizon to the state's vertical offset.
			canvas.rotate(-1.0f * roll, this.getWidth() / 2, this.getHeight() / 2);
			canvas.translate(0.0f, pitch);

			final int canvasW = this.getWidth();
			final int canvasH = this.getHeight();

			// The rectangle reaches a full width past each side and four heights down, so it still
			// covers the screen after rotation.
			canvas.drawRect(-canvasW, 0, canvasW * 2, canvasH * 4, backgroundPaint);

			if (!pointList.entries.isEmpty()) {
				// getEntries copies the array under the entries lock, because updateNearest may
				// replace the list from another thread.
				for (final ARPointDistance entry : pointList.getEntries()) {
					DrawableKey drawableKey = entry.point.icon;
					if (drawableKey != null) {
						// Icons are skipped until setImageCache has been called.
						if (this.imageCache == null) {
							continue;
						}
						Drawable drawable = this.imageCache.createDrawable(drawableKey);
						if (drawable == null) {
							continue;
						}

						// points farther than the maximum distance are not drawn
						float zoom = entry.distance > ZOOM_MAXIMUM_DISTANCE ? 0 : Math.max(ZOOM_MINIMUM,
								(ZOOM_MAXIMUM_DISTANCE - entry.distance) / ZOOM_MAXIMUM_DISTANCE * ZOOM_RANGE);
								if (zoom > 0) {
									float delta = this.angleDifference(entry.bearing);
									float poiImageWidth = drawable.getIntrinsicWidth() * zoom;
									boolean intersection;

									// Centres the image and shifts it left by delta pixels, e.g.
									// width 1100, image 100, delta 10 and 20 px per degree give
									// 500 - 200 = 300.
									float startX = (this.getWidth() - poiImageWidth) / 2.0f - delta * this.pixelsPerDegree;
									float endX = startX + poiImageWidth;

									if (0 <= endX && startX - poiImageWidth < this.getWidth()) {
										intersection = true;
									} else {
										intersection = false;
									}

									// Entries are in descending distance, so when several points
									// match, the nearest one is reported last.
									if (intersection && entry.bearing - 1 <= this.heading && this.heading <= entry.bearing + 1) {
										if (this.listener != null) {
											this.listener.showPoi(entry.point.title, entry.point.subtitle, entry.distance);
										}
									}
									// The drawable's own bounds are saved in the reused Rect and
									// restored after drawing, so the factory's drawable keeps its
									// original bounds.
									final Rect rect = bounds;
									drawable.copyBounds(rect);
									drawable.setFilterBitmap(true);
									// The bottom edge sits at y=0, so icons stand on the horizon,
									// and their height scales with zoom.
									drawable.setBounds((int) startX, (int) (-drawable.getIntrinsicHeight() * zoom), (int) endX, 0);
									drawable.draw(canvas);
									drawable.setBounds(rect);
								}
					}
				}
			} else {
				if (this.listener != null) {
					this.listener.showPoi(getContext().getString(R.string.ar_no_data), "", 0);
				}
			}

			// Label keys are bearings in degrees, placed with the same angleDifference and
			// pixelsPerDegree as icons, at a fixed y of 20.
			for (int i = 0; i < labels.size(); i++) {
				float delta = this.angleDifference(labels.keyAt(i));

				int poiX = (int) (this.getWidth() * 0.5f - delta * this.pixelsPerDegree);
				canvas.drawText(labels.get(labels.keyAt(i)).first, poiX, 20f, this.labels.get(labels.keyAt(i)).second);
			}
			// Triangle at the horizontal centre with its tip 10 px above the horizon, marking
			// where the heading points.
			final Path centreMarker = new Path();
			centreMarker.moveTo(this.getWidth() / 2, -10);
			centreMarker.lineTo(this.getWidth() / 2 + 5, 5);
			centreMarker.lineTo(this.getWidth() / 2 - 5, 5);
			centreMarker.lineTo(this.getWidth() / 2, -10);
			canvas.drawPath(centreMarker, this.pointPaint);
		} else {
			// When the view is active but not enabled, nothing is drawn and nothing is reported.
			if (!active && this.listener != null) {
				this.listener.showPoi(getContext().getString(R.string.option_not_supported), "", 0);
			}
		}
	}

	public void setImageCache(DrawableFactory imageCache) {
		this.imageCache = imageCache;
	}

	/**
	 * Returns pointList's own list, not a copy; edits to it reach entries only after setPoints or
	 * setPosition recomputes them.
	 */
	public ArrayList<ARPoint> getPoints() {
		return pointList.points;
	}
}
