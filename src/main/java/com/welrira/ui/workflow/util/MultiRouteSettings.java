package com.welrira.ui.workflow.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.model.planner.RoutePlanBuilder;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.PublicTransportSettings;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.StorableObject;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.DataChunkParcelable;

import java.util.Date;

/**
 * The route settings of one route request, as the route settings screens edit them: the route type,
 * the driving options, the public transport options, the requested time (null means now) and
 * whether alternative routes are suggested. A fresh one starts from the saved settings.
 */
public final class MultiRouteSettings implements Parcelable {

	public static final Parcelable.Creator<MultiRouteSettings> CREATOR = new Parcelable.Creator<MultiRouteSettings>() {
		@Override
		public MultiRouteSettings createFromParcel(Parcel source) {
			return new MultiRouteSettings(source);
		}

		@Override
		public MultiRouteSettings[] newArray(int size) {
			return new MultiRouteSettings[size];
		}
	};

	/** Conveyance of public transport route types (see RouteType). */
	private static final int CONVEYANCE_PUBLIC_TRANSPORT = 3;

	public Integer routeTypeId;
	public RouteOptions routeOptions;
	public PublicTransportSettings publicTransportSettings;
	/** The requested departure (or, for public transport, arrival) time; null means now. */
	public Date dateTime;
	public AlternativesSuggestionMode suggestionMode;
	/**
	 * Options already chosen for the request; when null, createDeclaration takes those of the
	 * route type.
	 */
	public StorableObject options;
	private boolean suggestTripsInPlanner;

	/**
	 * Starts from the saved route settings.
	 */
	public MultiRouteSettings(Context context) {
		DefaultRegistry settings = new DefaultRegistry(context);
		this.routeTypeId = settings.getIntFromString(RegistryKeys.SETTINGS_TRIP_TYPE);
		this.routeOptions = new RouteOptions(settings.getBoolean(RegistryKeys.SETTINGS_TRIP_CAR_AVOID_TOLL_ROADS),
				settings.getBoolean(RegistryKeys.SETTINGS_TRIP_CAR_AVOID_FERRIES), null,
				settings.getBoolean(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE));
		this.publicTransportSettings = new PublicTransportSettings(null,
				settings.getBoolean(RegistryKeys.SETTINGS_TRIP_PUBLIC_AVOID_CHANGES),
				settings.getBoolean(RegistryKeys.SETTINGS_TRIP_PUBLIC_AVOID_BUSES),
				settings.getString(RegistryKeys.SETTINGS_TRIP_PUBLIC_AVOID_LINES),
				settings.getString(RegistryKeys.SETTINGS_TRIP_PUBLIC_PREFER_LINES),
				publicMode(settings));
		this.suggestionMode = settings.getBoolean(RegistryKeys.SETTINGS_TRIP_SUGGEST_TRIPS_CHECKBOX_AKA_RADIOBUTTON)
				? AlternativesSuggestionMode.ALWAYS : AlternativesSuggestionMode.NEVER;
		this.suggestTripsInPlanner = settings.getBoolean(RegistryKeys.SETTINGS_TRIP_SUGGEST_TRIPS);
	}

	/**
	 * The list preference keeps the mode as text; until it is first set, the default is the
	 * integer resource.
	 */
	private static int publicMode(DefaultRegistry settings) {
		RegistryKeys key = RegistryKeys.SETTINGS_TRIP_PUBLIC_MODE;
		return settings.contains(key) ? Integer.parseInt(settings.getString(key, null)) : settings.getInt(key);
	}

	private MultiRouteSettings(Parcel source) {
		this.routeTypeId = (Integer) source.readValue(Integer.class.getClassLoader());
		long time = source.readLong();
		this.dateTime = time != -1L ? new Date(time) : null;
		String mode = source.readString();
		this.suggestionMode = mode != null ? AlternativesSuggestionMode.valueOf(mode) : null;
		this.suggestTripsInPlanner = source.readInt() != 0;
		DataChunkParcelable chunk = DataChunkParcelable.fromParcel(source);
		this.routeOptions = chunk != null ? new RouteOptions(chunk.getBundle()) : null;
		chunk = DataChunkParcelable.fromParcel(source);
		this.publicTransportSettings = chunk != null ? new PublicTransportSettings(chunk.getBundle()) : null;
		boolean publicOptions = source.readInt() != 0;
		chunk = DataChunkParcelable.fromParcel(source);
		this.options = chunk == null ? null
				: publicOptions ? new PublicTransportSettings(chunk.getBundle()) : new RouteOptions(chunk.getBundle());
	}

	/**
	 * Whether alternatives are suggested with a new route.
	 */
	public final boolean isSuggestTrips() {
		return suggestionMode == AlternativesSuggestionMode.ALWAYS;
	}

	/**
	 * Whether the trip planner asks for alternatives.
	 */
	public final boolean isSuggestTripsInPlanner() {
		return suggestTripsInPlanner;
	}

	public final void setSuggestTrips(boolean suggest) {
		this.suggestionMode = suggest ? AlternativesSuggestionMode.ALWAYS : AlternativesSuggestionMode.NEVER;
		this.suggestTripsInPlanner = suggest;
	}

	/**
	 * The chosen route type among the given ones; null when it is not one of them.
	 */
	public final RouteType getRouteType(RouteTypes routeTypes) {
		return routeTypes.findById(routeTypeId);
	}

	/**
	 * The options that go with a route of the given type: the public transport options for public
	 * transport, the driving options otherwise (also for an unknown type).
	 */
	public final StorableObject getRouteOptions(RouteType routeType) {
		if (routeType != null && routeType.conveyance == CONVEYANCE_PUBLIC_TRANSPORT) {
			return publicTransportSettings;
		}
		return routeOptions;
	}

	/**
	 * The options for a route of the type with the given id.
	 */
	public final StorableObject createOptions(RouteTypes routeTypes, int routeNumber) {
		return getRouteOptions(routeTypes.findById(routeNumber));
	}

	/**
	 * A route request to the destination with these settings: the route type, its options, the
	 * requested time and whether alternatives are asked for.
	 */
	public final PointDeclaration createDeclaration(Waypoint destination, RouteTypes routeTypes) {
		return RoutePlanBuilder.create(new WaypointList(new Waypoint[] { destination }), routeTypes, this).build();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(routeTypeId);
		dest.writeLong(dateTime != null ? dateTime.getTime() : -1L);
		dest.writeString(suggestionMode != null ? suggestionMode.name() : null);
		dest.writeInt(suggestTripsInPlanner ? 1 : 0);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(routeOptions), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(publicTransportSettings), flags);
		dest.writeInt(options instanceof PublicTransportSettings ? 1 : 0);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(options), flags);
	}
}
