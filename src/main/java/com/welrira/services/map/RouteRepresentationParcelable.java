/*
 * Carries a RouteRepresentation through a Parcel. Writing puts the type's int code first, then one
 * chunk holding either in-memory RouteData or a StoredRoute. Reading decodes the code, reads the
 * chunk and rebuilds the representation through a fresh RouteRepresentationFactory. Equality
 * depends only on the wrapped representation.
 */
package com.welrira.services.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.protocol.objects.model.RouteData;
import com.welrira.protocol.objects.model.StoredRoute;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.ObjectUtils;

public final class RouteRepresentationParcelable implements Parcelable {

	public static final Creator<RouteRepresentationParcelable> CREATOR = new RouteRepresentationParcelableCreator();

	public final RouteRepresentation representation;

	/**
	 * Package-visible entry point to the private parcel constructor; the ignored byte only gives
	 * it a signature distinct from that one.
	 */
	RouteRepresentationParcelable(Parcel source, byte unused) {
		this(source);
	}

	private RouteRepresentationParcelable(Parcel source) {
		RouteRepresentationType type = RouteRepresentationType.fromCode(source.readInt());
		RouteRepresentationFactory factory = new RouteRepresentationFactory();
		// The chunk is read before the switch because each known type is followed by exactly one
		// chunk.
		DataChunkParcelable chunk = DataChunkParcelable.readFrom(source);
		switch (type) {
		case MEMORY:
			this.representation = factory.create(new RouteData(chunk.chunk));
			break;
		case STORED:
			this.representation = factory.create(StoredRoute.fromChunk(chunk.chunk));
			break;
		// Any other type code leaves representation null.
		default:
			this.representation = null;
			break;
		}
	}

	public RouteRepresentationParcelable(RouteRepresentation representation) {
		this.representation = representation;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The code must come first, because the parcel constructor decodes the type before it
		// reads the chunk.
		dest.writeInt(this.representation.getType().code);

		switch (this.representation.getType()) {
		case MEMORY:
			dest.writeParcelable(DataChunkParcelable.wrap(this.representation.getRouteData()), flags);
			break;
		case STORED:
			dest.writeParcelable(DataChunkParcelable.wrap(this.representation.getStoredRoute()), flags);
			break;
		}
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof RouteRepresentationParcelable))
			return false;
		RouteRepresentationParcelable that = (RouteRepresentationParcelable) other;
		return ObjectUtils.areEqual(this.representation, that.representation);
	}

	@Override
	public final String toString() {
		return "routeRepresentation: " + this.representation;
	}
}
