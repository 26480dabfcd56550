package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Time spent at a waypoint: the stop time in minutes and, optionally, the window the visit has to
 * fall in.
 */
public final class ServiceTime implements BundleProvider {

	public final Integer stopTime;

	public final DateRange timeWindow;

	public ServiceTime(Integer stopTime, DateRange timeWindow) {
		this.stopTime = stopTime;
		this.timeWindow = timeWindow;
	}

	private ServiceTime(TypedBundle bundle) {
		this.stopTime = bundle.getInteger("stop.time");
		TypedBundle window = bundle.getBundle("time.window");
		this.timeWindow = window != null ? new DateRange(window) : null;
	}

	/**
	 * A null holder gives null: the waypoint has no service time.
	 */
	public static ServiceTime fromBundle(StorageHolder holder) {
		return holder != null ? new ServiceTime(holder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		if (stopTime != null)
			bundle.put("stop.time", stopTime.intValue());

		bundle.put("time.window", timeWindow);
		return bundle;
	}

	@Override
	public final int hashCode() {
		int result = 31 + (stopTime == null ? 0 : stopTime.hashCode());
		return 31 * result + (timeWindow == null ? 0 : timeWindow.hashCode());
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof ServiceTime))
			return false;

		ServiceTime other = (ServiceTime) obj;
		if (stopTime == null ? other.stopTime != null : !stopTime.equals(other.stopTime))
			return false;

		return timeWindow == null ? other.timeWindow == null : timeWindow.equals(other.timeWindow);
	}

	@Override
	public final String toString() {
		return "ServiceTime[stop=" + stopTime + ", window=" + timeWindow + "]";
	}
}
