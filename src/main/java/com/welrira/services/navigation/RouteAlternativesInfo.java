/*
 * Holds one alternatives result and carries it between Android components as a Parcelable. It
 * combines a route request, the index of the chosen alternative and a summary for each alternative
 * route. Callers fill the public summaries list after construction, and the bounds, name lookup
 * and single-route check all read that list.
 */
package com.welrira.services.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.configuration.AppConfiguration;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.GeoUtils;

import java.util.ArrayList;

public class RouteAlternativesInfo implements Parcelable {

	public static final Parcelable.Creator<RouteAlternativesInfo> CREATOR = new Parcelable.Creator<RouteAlternativesInfo>() {

		public RouteAlternativesInfo createFromParcel(Parcel source) {
			return new RouteAlternativesInfo(source);
		}

		public RouteAlternativesInfo[] newArray(int size) {
			return new RouteAlternativesInfo[size];
		}
	};

	public final int alternativeIndex;
	public final PointDeclaration route;
	public final ArrayList<RouteSummary> summaries = new ArrayList<RouteSummary>();

	/**
	 * Reads fields in the exact order writeToParcel writes them: index, then the route as a data
	 * chunk, then the summaries list. Changing one side without the other corrupts the parcel.
	 */
	protected RouteAlternativesInfo(Parcel in) {
		this.alternativeIndex = in.readInt();
		this.route = PointDeclaration.fromChunk(DataChunkParcelable.fromParcel(in));
		in.readTypedList(this.summaries, RouteSummary.CREATOR);
	}

	public RouteAlternativesInfo(PointDeclaration route, int alternativeIndex) {
		this.alternativeIndex = alternativeIndex;
		this.route = route;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.alternativeIndex);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.route), flags);
		dest.writeTypedList(this.summaries);
	}

	public final boolean isSingleRoute() {
		return this.summaries.size() == 1;
	}

	public final BoundingBox getBounds() {
		BoundingBox.Builder builder = new GridBounds.Builder();
		// With no summaries outside debug builds, a box around the single point (0, 0) is returned
		// instead of a box built from an empty builder.
		if (this.summaries.size() == 0 && !AppConfiguration.DEBUG) {
			return new GridBounds(new GridPoint(0.0, 0.0));
		}
		for (RouteSummary summary : this.summaries) {
			builder.add(summary.bounds);
		}
		return builder.build();
	}

	public final String getNameFor(NetLocation route) {
		// Returns the label of the first summary whose route key equals the given one, or null
		// when none matches.
		for (RouteSummary summary : this.summaries) {
			if (summary.routeKey.equals(route)) {
				return summary.label;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RouteAlternativesInfo)) {
			return false;
		}
		RouteAlternativesInfo other = (RouteAlternativesInfo) obj;
		if (this.alternativeIndex != other.alternativeIndex) {
			return false;
		}
		if (!GeoUtils.equalsSafe(this.route, other.route)) {
			return false;
		}
		if (!GeoUtils.equalsSafe(this.summaries, other.summaries)) {
			return false;
		}
		return true;
	}
}
