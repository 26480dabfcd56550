package com.welrira.opengl;

import com.welrira.animation.CompositeCurve;
import com.welrira.animation.DecelerateCurve;
import com.welrira.datamodel.GeoPoint;
import com.welrira.numeric.BracketState;
import com.welrira.numeric.Curve;

/**
 * The position the map shows between GPS fixes: the last fix, the point now drawn, the heading,
 * and the animations that turn the camera, move it to a point and turn the heading.
 */
final class LocationTracker {

	/**
	 * A value eased from one number to another over one second.
	 */
	static final class Animation {
		BracketState timeline = new BracketState();

		final void start(double from, double to) {
			timeline = new BracketState();
			timeline.moveTo(new CompositeCurve(DecelerateCurve.create(), new Curve(from, to)), 1.0);
		}

		/**
		 * @return the value after dt seconds more
		 */
		final double advance(double dt) {
			timeline.update(dt);
			return timeline.value;
		}
	}

	/**
	 * A camera move along a straight line; path gives latitude and longitude by progress.
	 */
	static final class PanAnimation {
		BracketState timeline = new BracketState();
		final Path path = new Path();

		final void start(GeoPoint from, GeoPoint to) {
			path.latitude = new Curve(from.getLatitude(), to.getLatitude());
			path.longitude = new Curve(from.getLongitude(), to.getLongitude());
			timeline = new BracketState();
			timeline.moveTo(DecelerateCurve.create(), 1.0);
		}
	}

	static final class Path {
		Curve latitude;
		Curve longitude;
	}

	final Animation rotationAnimation = new Animation();
	final Animation headingAnimation = new Animation();
	final PanAnimation panAnimation = new PanAnimation();

	GeoPoint lastLocation;
	GeoPoint displayedLocation;
	double heading;
	long lastUpdateTime;
	double startDeltaLatitude;
	double startDeltaLongitude;
	double endDeltaLatitude;
	double endDeltaLongitude;
	/**
	 * How far the dead reckoning has moved from the start delta to the end delta, 0 to 0.75.
	 */
	double blend;

	/**
	 * Turns the camera to the heading, in radians, the short way round.
	 */
	final void rotateCamera(Camera camera, double heading) {
		double from = camera.getTilt();
		rotationAnimation.start(from, from + shortestTurn(from, heading));
	}

	/**
	 * Moves the camera to the location; without a camera center it jumps there.
	 */
	final void centerCamera(Camera camera, GeoPoint location) {
		if (camera.center == null) {
			camera.setCenter(location);
		} else {
			panAnimation.start(camera.center, location);
		}
	}

	/**
	 * Turns the shown heading, in radians, to the new one the short way round.
	 */
	final void setHeading(double heading) {
		headingAnimation.start(this.heading, this.heading + shortestTurn(this.heading, heading));
	}

	private static double shortestTurn(double from, double to) {
		double turn = (to - from) % (2.0 * Math.PI);
		if (turn > Math.PI) {
			turn -= 2.0 * Math.PI;
		} else if (turn < -Math.PI) {
			turn += 2.0 * Math.PI;
		}
		return turn;
	}
}
