package com.welrira.opengl;

import android.os.SystemClock;

/**
 * Frame timing of the map renderer: the shortest frame time that caps the frame rate, and the
 * last frame times in a ring buffer from which the measured rate is taken.
 */
final class FpsCounter {
	final int[] frameTimes = new int[40];
	int index;
	int count;
	int totalTime;
	long lastFrameTime = SystemClock.elapsedRealtime();
	long minFrameTime;
	float fps;

	/**
	 * Frames are held to at least 1000 / fps ms each.
	 */
	final void setTargetFps(float fps) {
		this.minFrameTime = (long) (1000.0f / fps);
	}
}
