package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Driving totals kept from accepted fixes: distance (metres) and driving time (ms) for all trips
 * and for the current session, and the speed counters (km/h): maximum, sum and count of the speeds
 * added, which give the average speed. An absent key reads back as zero.
 */
public final class DrivingStatistics implements BundleProvider {

	private double totalDistance;
	private long totalTime;
	private double sessionDistance;
	private long sessionTime;
	private float maxSpeed;
	private double speedSum;
	private int speedCount;

	public DrivingStatistics(TypedBundle bundle) {

		if (bundle == null) {
			return;
		}
		this.totalDistance = bundle.contains("total.distance") ? bundle.getDouble("total.distance") : 0.0;
		this.totalTime = bundle.contains("total.time") ? bundle.getLong("total.time") : 0L;
		this.sessionDistance = bundle.contains("session.distance") ? bundle.getDouble("session.distance") : 0.0;
		this.sessionTime = bundle.contains("session.time") ? bundle.getLong("session.time") : 0L;
		this.maxSpeed = bundle.contains("max.speed") ? bundle.getFloat("max.speed") : 0.0F;
		this.speedSum = bundle.contains("speed.sum") ? bundle.getDouble("speed.sum") : 0.0;
		this.speedCount = bundle.contains("speed.count") ? bundle.getInt("speed.count") : 0;
	}

	/**
	 * The distance always counts; the time only when the fix did not follow a long stop, so a
	 * pause is not counted as driving time.
	 */
	public final synchronized void addDistance(double distance, long timeDelta, boolean isLongStop) {

		this.totalDistance += distance;
		this.sessionDistance += distance;
		if (!isLongStop) {
			this.totalTime += timeDelta;
			this.sessionTime += timeDelta;
		}
	}

	public final synchronized void addSpeed(float speed) {

		if (speed > this.maxSpeed) {
			this.maxSpeed = speed;
		}
		this.speedSum += speed;
		this.speedCount++;
	}

	public final synchronized float getMaxSpeed() {

		return this.maxSpeed;
	}

	public final synchronized void resetTotals() {

		this.totalDistance = 0.0;
		this.totalTime = 0L;
	}

	public final synchronized void resetCounters() {

		this.maxSpeed = 0.0F;
		this.speedSum = 0.0;
		this.speedCount = 0;
	}

	public final synchronized void resetSession() {

		this.sessionDistance = 0.0;
		this.sessionTime = 0L;
	}

	public final void copyFrom(DrivingStatistics other) {

		TypedBundle bundle = other.toBundle();
		synchronized (this) {
			DrivingStatistics copy = new DrivingStatistics(bundle);
			this.totalDistance = copy.totalDistance;
			this.totalTime = copy.totalTime;
			this.sessionDistance = copy.sessionDistance;
			this.sessionTime = copy.sessionTime;
			this.maxSpeed = copy.maxSpeed;
			this.speedSum = copy.speedSum;
			this.speedCount = copy.speedCount;
		}
	}

	@Override
	public final synchronized TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("total.distance", this.totalDistance);
		bundle.put("total.time", this.totalTime);
		bundle.put("session.distance", this.sessionDistance);
		bundle.put("session.time", this.sessionTime);
		bundle.put("max.speed", this.maxSpeed);
		bundle.put("speed.sum", this.speedSum);
		bundle.put("speed.count", this.speedCount);
		return bundle;
	}
}
