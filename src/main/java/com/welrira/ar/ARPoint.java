/*
 * Holds one point of interest for the augmented reality display: a grid location, a title, a
 * subtitle and an icon key. It can be passed between Android components as a Parcel. The Parcel
 * constructor reads back exactly what writeToParcel writes, in the same order. Two points are
 * equal when all four fields match.
 */
package com.welrira.ar;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.utils.GeoUtils;

public class ARPoint implements Parcelable {

	final GridPoint location;

	final String title;

	final String subtitle;

	final DrawableKey icon;

	public ARPoint(GeoPoint location, String title, String subtitle, DrawableKey icon) {
		this.location = GridPoint.from(location);
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them (packed location, title, subtitle,
	 * icon), so reordering either side corrupts every field after the change.
	 */
	protected ARPoint(Parcel in) {
		this.location = GridPoint.fromPacked(in.readLong());
		this.title = in.readString();
		this.subtitle = in.readString();
		this.icon = in.readParcelable(DrawableKey.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The location is written as one long, so GridPoint.fromPacked in the Parcel constructor
		// must invert pack().
		dest.writeLong(this.location.pack());
		dest.writeString(this.title);
		dest.writeString(this.subtitle);
		dest.writeParcelable(this.icon, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null) return false;
		if (!(other instanceof ARPoint)) return false;

		ARPoint that = (ARPoint) other;
		if (!GeoUtils.equalsSafe(title, that.title)) return false;
		if (!GeoUtils.equalsSafe(subtitle, that.subtitle)) return false;
		if (!GeoUtils.equalsSafe(location, that.location)) return false;
		if (!GeoUtils.equalsSafe(icon, that.icon)) return false;

		return true;
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds ARPoint instances from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<ARPoint> CREATOR = new Creator<ARPoint>() {

		@Override
		public ARPoint[] newArray(int size) {
			return new ARPoint[size];
		}

		@Override
		public ARPoint createFromParcel(Parcel in) {
			return new ARPoint(in);
		}
	};
}
