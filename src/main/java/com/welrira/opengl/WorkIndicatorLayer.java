package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.welrira.services.WorkIndicator;

import java.util.EnumMap;
import java.util.Map;

/**
 * The work indicator and the horizon of a tilted map: one sprite per work type (the level of the
 * download indicator drawable with that ordinal), faded in while there is work and shown at a
 * screen point, and the fog and cloud strips drawn along the horizon.
 */
final class WorkIndicatorLayer {

	/**
	 * The horizon fog of the day and the night theme: a strip that runs from clear at its top to
	 * the map background colour at its bottom.
	 */
	static final class Pair {
		final MarkerSet day;
		final MarkerSet night;

		Pair(int dayColor, int nightColor) {
			this.day = MarkerSet.fromBitmap(gradient(dayColor));
			this.night = MarkerSet.fromBitmap(gradient(nightColor));
		}

		private static Bitmap gradient(int color) {
			int height = 64;
			Bitmap bitmap = Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < height; y++) {
				int alpha = 255 * y / (height - 1);
				bitmap.setPixel(0, y, Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
			}
			return bitmap;
		}

		void release() {
			day.release();
			night.release();
		}
	}

	final Map<WorkIndicator.WorkType, MarkerSet> indicatorSprites = new EnumMap<>(WorkIndicator.WorkType.class);
	final MarkerSet clouds;
	final AnimatedValue fade = new AnimatedValue() {
	};
	Pair fogLayers;
	PointF center;
	boolean working;
	boolean loading;
	WorkIndicator.WorkType workType = WorkIndicator.WorkType.NONE;
	WorkIndicator.WorkType loadingType = WorkIndicator.WorkType.NONE;

	/**
	 * Needs a current GL context.
	 */
	WorkIndicatorLayer(Drawable levels, Texture clouds) {
		int width = Math.max(1, levels.getIntrinsicWidth());
		int height = Math.max(1, levels.getIntrinsicHeight());
		for (WorkIndicator.WorkType type : WorkIndicator.WorkType.values()) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			levels.setLevel(type.ordinal());
			levels.setBounds(0, 0, width, height);
			levels.draw(new Canvas(bitmap));
			indicatorSprites.put(type, MarkerSet.fromBitmap(bitmap));
		}
		this.clouds = new MarkerSet(clouds).build();
	}
}
