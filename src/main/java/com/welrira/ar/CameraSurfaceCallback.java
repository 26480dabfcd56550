/*
 * Runs the camera preview through the surface lifecycle. On creation it opens the camera if
 * permission is granted; on each change it sets preview size and display rotation; on destruction
 * it stops and releases the camera. Without permission it asks the host to retry and sets failed,
 * after which every callback returns at once.
 */
package com.welrira.ar;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.welrira.ui.activity.misc.ArLaunchActivity;

import java.util.List;

/**
 * Handles camera preview
 * 
 */
public final class CameraSurfaceCallback implements SurfaceHolder.Callback {

	private Camera camera;

	private ArLaunchActivity.CameraPermissionListener host;

	private Display display;

	private boolean failed;

	public CameraSurfaceCallback(ArLaunchActivity.CameraPermissionListener host, Display display) {
		this.host = host;
		this.display = display;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (this.failed) return;

		if (!this.host.isPermissionGranted()) {
			this.host.retry();
			// failed is never cleared, so this callback stays inert from now on.
			this.failed = true;
		} else
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				// If opening or attaching the camera throws, the host's onReady is called.
				this.host.onReady();
			}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (this.failed || camera == null) return;
		Parameters params = camera.getParameters();
		List<Size> sizes = params.getSupportedPreviewSizes();
		// Takes the first supported preview size, whatever the surface's w and h are.
		Size cameraSize = sizes.get(0);
		params.setPreviewSize(cameraSize.width, cameraSize.height);

		// Preview is stopped before orientation and parameters change, then restarted once both
		// are applied.
		camera.stopPreview();

		Camera camera = this.camera;
		int degrees;
		// Maps display rotation to camera orientation: the natural rotation gives 90, ROTATION_90
		// gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180.
		switch (this.display.getOrientation()) {
			case Surface.ROTATION_90:
				degrees = 0;
				break;
			case Surface.ROTATION_180:
				degrees = 270;
				break;
			case Surface.ROTATION_270:
				degrees = 180;
				break;
			default:
				degrees = 90;
		}
		camera.setDisplayOrientation(degrees);
		camera.setParameters(params);
		camera.startPreview();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (this.failed || camera == null) return;

		camera.stopPreview();
		// Nulling the field after release makes later surfaceChanged or surfaceDestroyed calls
		// return early.
		camera.release();
		camera = null;
	}

}
