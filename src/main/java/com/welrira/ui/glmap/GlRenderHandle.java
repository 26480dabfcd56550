/*
 * Pairs a GL surface with its map renderer and runs tasks on that surface's GL queue; enqueue
 * stamps the renderer into the task before queuing and, once disposed is set, returns false
 * without queuing.
 */
package com.welrira.ui.glmap;

import android.opengl.GLSurfaceView;

import com.welrira.opengl.MapController;

final class GlRenderHandle {
    private final GLSurfaceView glView;
    final MapController renderer;
    boolean disposed;

    GlRenderHandle(GLSurfaceView glView, MapController renderer) {
        this.glView = glView;
        this.renderer = renderer;
    }

    final boolean enqueue(RenderTask task) {
        if (!disposed) {
            task.target = renderer;
            glView.queueEvent(task);
            return true;
        } else {
            return false;
        }
    }

    static abstract class RenderTask implements Runnable {
        private MapController target;

        abstract void execute(MapController renderer);

        @Override
        public final void run() {
            this.execute(target);
        }
    }
}
