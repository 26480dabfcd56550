package com.welrira.ui.glmap;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A GL surface without its GL thread: keeps the renderer and the queued events, which the test
 * runs on its own thread before each frame, as the GL thread would.
 */
@Implements(GLSurfaceView.class)
public class GlSurfaceRecorder extends ShadowGLSurfaceView {

    public GLSurfaceView.Renderer renderer;

    private final List<Runnable> queued = new ArrayList<>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        synchronized (queued) {
            queued.add(r);
        }
    }

    @Implementation
    protected void requestRender() {
    }

    /**
     * Runs the queued events, then draws a frame.
     */
    public void drawFrame() {
        List<Runnable> events;
        synchronized (queued) {
            events = new ArrayList<>(queued);
            queued.clear();
        }
        for (Runnable event : events) {
            event.run();
        }
        renderer.onDrawFrame(null);
    }
}
