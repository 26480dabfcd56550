package com.welrira.ui.glmap;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

    /**
     * Lays the map's surface out (it joins the screen once the service is bound), creates its GL
     * surface and draws frames until the tiles show (up to 10 s).
     */
    public static GlSurfaceRecorder drawn(GLSurfaceView surface) throws InterruptedException {
        surface.requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        GlSurfaceRecorder gl = Shadow.extract(surface);
        GlesRecorder.calls.clear();
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        for (int i = 0; i < 200 && !GlesRecorder.calls.stream().anyMatch(c -> c.startsWith("glDrawElements")); i++) {
            gl.drawFrame();
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return gl;
    }

    /**
     * A finger's tap on the surface at the point (surface pixels); the gesture detector confirms it
     * once the double-tap time is over, and the pick runs on the GL side with the next frame.
     */
    public void tap(GLSurfaceView surface, Point point) {
        int[] origin = new int[2];
        surface.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x + origin[0], point.y + origin[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x + origin[0], point.y + origin[1], 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        drawFrame();
        ShadowLooper.idleMainLooper();
    }
}
