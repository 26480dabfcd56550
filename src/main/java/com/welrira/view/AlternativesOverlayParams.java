package com.welrira.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.utils.DataChunkParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of the alternatives overlay.
 */
public class AlternativesOverlayParams implements Parcelable {

	public static final Parcelable.Creator<AlternativesOverlayParams> CREATOR = new Parcelable.Creator<AlternativesOverlayParams>() {

		public AlternativesOverlayParams createFromParcel(Parcel source) {
			return new AlternativesOverlayParams(source);
		}

		public AlternativesOverlayParams[] newArray(int size) {
			return new AlternativesOverlayParams[size];
		}
	};

	public Parcelable superState;
	public NetLocation routeToken;
	public boolean navigating;
	public boolean routesVisible;
	public boolean descriptionHidden;
	public List<RouteSummary> routes;
	public RouteAlternativesInfo alternatives;

	public AlternativesOverlayParams() {
	}

	protected AlternativesOverlayParams(Parcel in) {
		this.superState = in.readParcelable(AlternativesOverlayParams.class.getClassLoader());
		this.routeToken = NetLocation.fromStorage(DataChunkParcelable.fromParcel(in));
		this.navigating = in.readInt() != 0;
		this.routesVisible = in.readInt() != 0;
		this.descriptionHidden = in.readInt() != 0;
		this.routes = in.readInt() != 0 ? in.createTypedArrayList(RouteSummary.CREATOR) : null;
		this.alternatives = in.readParcelable(RouteAlternativesInfo.class.getClassLoader());
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(superState, flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(routeToken), flags);
		dest.writeInt(navigating ? 1 : 0);
		dest.writeInt(routesVisible ? 1 : 0);
		dest.writeInt(descriptionHidden ? 1 : 0);
		dest.writeInt(routes != null ? 1 : 0);
		if (routes != null)
			dest.writeTypedList(new ArrayList<RouteSummary>(routes));
		dest.writeParcelable(alternatives, flags);
	}
}
