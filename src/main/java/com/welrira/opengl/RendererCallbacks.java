package com.welrira.opengl;

/**
 * What the map renderer needs from its surface: running work on the GL thread, and telling the
 * presenter that a new surface is set up and takes tasks.
 */
public interface RendererCallbacks {
	void queueEvent(Runnable runnable);

	void onSurfaceReady();
}
