/*
 * Turns sensor readings into pitch, roll and heading and feeds smoothed values into an ARViewState
 * that the view draws. Accelerometer and magnetometer events only store their latest readings. An
 * orientation event supplies the azimuth and runs the calculation, which needs both stored
 * readings to be present. The heading is corrected by magnetic declination once setLocation has
 * run. Roll then picks the state's mode, the state moves part way toward the new values, and the
 * view is updated and invalidated.
 */
package com.welrira.ar;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Computes the device orientation from sensor readings and updates the
 * augmented reality view with it.
 * 
 */
public final class OrientationSensorListener implements SensorEventListener {

	/**
	 * Averages the last 10 samples in a ring. Unfilled slots are zero, so early outputs are pulled
	 * toward zero: a first sample of 20 yields 2.
	 */
	private final class SmoothingBuffer {

		float[] array = new float[10];
		int next = 0;

		public final float smooth(float value) {
			array[next++] = value;
			if (next == 10) {
				next = 0;
			}
			float sum = 0;
			for (float sample : array) {
				sum += sample;
			}
			return sum / 10;
		}
	}

	private float azimuth;

	private float pitch = 0;

	private float roll = 0;

	private boolean hasLocation = false;

	private double latitude;

	private double longitude;

	private double altitude;

	private float[] gravityValues;

	private float[] magneticValues;

	/**
	 * 16-element arrays hold the 4x4 matrix form accepted by getRotationMatrix and
	 * remapCoordinateSystem.
	 */
	private float[] inR = new float[16];

	private float[] I = new float[16];

	private float[] outR = new float[16];

	private float[] values = new float[4];

	SmoothingBuffer[] smoothers = new SmoothingBuffer[] { new SmoothingBuffer(), new SmoothingBuffer(), new SmoothingBuffer() };

	private ARViewState viewState;

	public OrientationSensorListener(ARViewState viewState) {
		this.viewState = viewState;
	}

	public final void onSensorChanged(SensorEvent evt) {

		if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (gravityValues == null) {
				gravityValues = new float[3];
			}

			System.arraycopy(evt.values, 0, gravityValues, 0, 3);
		}

		if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			if (magneticValues == null) {
				magneticValues = new float[3];
			}

			System.arraycopy(evt.values, 0, magneticValues, 0, 3);
		}

		if (evt.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			azimuth = evt.values[0];
			if (gravityValues != null && magneticValues != null) {
				// getRotationMatrix returns false when the readings cannot give a rotation, for
				// example in free fall; the event is then ignored.
				if (SensorManager.getRotationMatrix(inR, I, gravityValues, magneticValues)) {

					// Swapping in the Z axis for Y gives orientation angles for a device held
					// upright with the camera facing forward.
					SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
					SensorManager.getOrientation(outR, values);

					float heading = azimuth;

					if (hasLocation) {
						GeomagneticField field = new GeomagneticField(Double.valueOf(latitude).floatValue(), Double.valueOf(longitude)
								.floatValue(), Double.valueOf(altitude).floatValue(), System.currentTimeMillis());
						heading += field.getDeclination();
					}

					// 57.29578 converts radians to degrees.
					pitch = values[1] * 57.29578f;
					roll = values[2] * 57.29578f;

					pitch = smoothers[1].smooth(pitch);
					roll = smoothers[2].smooth(roll);

					// Shifts heading by 1.1 times roll and wraps it into [0, 360), e.g. heading 10
					// and roll 20 give 10 - 22 + 360 = 348.
					heading -= roll * 1.1f;
					heading += 360;
					heading %= 360;

					ARViewState state = this.viewState;

					float viewHeight = state.view.getHeight();

					// Modes use hysteresis: -1 is entered at roll <= -60 and left at >= -30, and 1
					// is entered at >= 60 and left at <= 30, so roll near a threshold does not
					// flip modes each event.
					switch (state.mode) {
						case -1:
							if (roll >= -30) {
								state.mode = 0;
							}
							break;
						case 0:
							if (roll <= -60) {
								state.mode = -1;
							} else if (roll >= 60) {
								state.mode = 1;
							} else {
								state.mode = 0;
							}
							break;

						case 1:
							if (roll <= 30) {
								state.mode = 0;
							}
							break;

					}

					if (state.mode == -1) {
						roll += 90;
					} else if (state.mode == 1) {
						roll -= 90;
					}

					// Target pitch offset is 66% of view height minus 5 px per degree, e.g. height
					// 1000 and pitch 10 give 610; the state moves by the smoothing fraction of the
					// gap.
					float pitchDiff = (float) (viewHeight * 0.66 - pitch * 5) - state.pitch;
					float rollDiff = roll - state.roll;
					state.roll += rollDiff * state.rollSmoothing;
					state.pitch += pitchDiff * state.pitchSmoothing;
					// Near north both angles are shifted by 180 so the difference does not jump
					// across 0/360: state 350 and heading 10 give 190 - 170 = 20, and state 350 +
					// 20 wraps to 10.
					if (state.azimuth > 330 || state.azimuth < 30) {
						float b = (heading + 180) % 360;
						float c = (state.azimuth + 180) % 360;

						float diff = b - c;
						state.azimuth += diff * state.azimuthSmoothing;
						state.azimuth = (state.azimuth + 360) % 360;
					} else {
						float diff = heading - state.azimuth;
						state.azimuth += diff * state.azimuthSmoothing;
					}

					AugmentedRealityView view = state.view;

					float p = state.pitch;
					float r = state.roll;
					float h = state.azimuth;
					// The horizon toast is shown whenever the smoothed offset puts the horizon
					// outside the view.
					if (0 <= p && p <= view.getHeight()) {
						view.horizonToast.cancel();
					} else {
						view.horizonToast.show();
					}
					// Setting active makes onDraw draw instead of reporting the unsupported
					// message.
					view.active = true;
					view.pitch = p;
					view.roll = r;
					view.heading = h;
					view.invalidate();
				}
			}
		}
	}

	/**
	 * After this call every orientation event adds the local magnetic declination to the heading.
	 */
	public final void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		hasLocation = true;

	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
