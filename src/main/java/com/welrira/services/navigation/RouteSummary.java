/*
 * Condenses one route into display and comparison data: label, bounds, distance, duration, texts,
 * cost values, warning counts per type, stop names, start time, change count and rank. The long
 * constructor keeps stop-derived values passed in with a names list and otherwise recomputes them
 * from the route elements; the short one always recomputes. writeToParcel writes every field in a
 * fixed order that the Parcel constructor reads back in the same order, so the two must change
 * together. The remaining methods format duration, transfers and a label.
 */
package com.welrira.services.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.datamodel.aggregate.route.RouteArea;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.ManeuverKind;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.PublicTransportSettings;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.StorableObject;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningList;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteSummary implements Parcelable {

	public static final Parcelable.Creator<RouteSummary> CREATOR = new Parcelable.Creator<RouteSummary>() {

		public RouteSummary createFromParcel(Parcel source) {
			return new RouteSummary(source);
		}

		public RouteSummary[] newArray(int size) {
			return new RouteSummary[size];
		}
	};

	final String label;
	public final BoundingBox bounds;
	public final int routeIndex;
	public final double distance;
	public final long duration;
	public final String description;
	public final String shortName;
	public final String detail;
	public final String note;
	public final Float costFactor;
	public final Float costAdjust;
	public final Map<Integer, Integer> countsByType;
	public final List<String> roadNames;
	public final Long startTime;
	public final Integer changeCount;
	public final Integer rank;
	public final NetLocation routeKey;
	private final boolean hasExtras;

	public RouteSummary(RouteData source, PointDeclaration route) {
		this(source, route, null, null, -1, null);
	}

	public RouteSummary(RouteData source, PointDeclaration route, List<String> preparedRoadNames, Long startTime, int changeCount, List<RouteArea> routeSegments) {
		this.label = source.getName();
		// Route areas, when any are given, take precedence over the landmark points for the
		// bounds.
		this.bounds = routeSegments != null && !routeSegments.isEmpty() ? boundsFromSegments(routeSegments) : boundsFromPoints(source.landmarks);
		this.routeIndex = source.routeIndex;
		this.distance = source.getDistance();
		this.duration = source.duration;
		this.description = source.description;
		this.shortName = source.shortName;
		this.detail = source.detail;
		this.note = source.note;
		this.costFactor = source.costFactor;
		this.costAdjust = source.costAdjust;
		this.countsByType = buildCounts(source);
		// The passed start time and change count are kept only when a names list is passed.
		// Otherwise all three are derived below, so the -1 from the short constructor becomes a
		// real count starting at 0.
		this.roadNames = preparedRoadNames != null ? preparedRoadNames : new ArrayList<String>();
		if (preparedRoadNames == null) {
			startTime = null;
			changeCount = 0;
			for (int index = 0; index < source.elements.length; ++index) {
				RouteElement element = source.elements[index];
				ManeuverKind maneuver = element.payload;
				if (maneuver instanceof PublicTransportStop) {
					PublicTransportStop stopInfo = (PublicTransportStop) maneuver;
					String roadName = stopInfo.name;
					if (!this.roadNames.contains(roadName) && roadName != null) {
						this.roadNames.add(roadName);
					}
					if (startTime == null) {
						startTime = stopInfo.departure.time;
					}
					if (stopInfo.type != 6) {
						changeCount += 1;
					}
				}
			}
		}
		StorableObject ptSettings = route.kind;
		// Rank exists only for routes planned with public transport settings and is null
		// otherwise.
		Integer rank = ptSettings instanceof PublicTransportSettings ? ((PublicTransportSettings) ptSettings).rank : null;
		this.startTime = startTime;
		this.changeCount = changeCount;
		this.rank = rank;
		this.hasExtras = source.extras != null;
		this.routeKey = source.key;
	}

	protected RouteSummary(Parcel src) {
		this.label = src.readString();
		final double north = src.readDouble();
		final double west = src.readDouble();
		final double south = src.readDouble();
		final double east = src.readDouble();
		// Bounds travel as four edges and are rebuilt from the north-west and south-east corners.
		this.bounds = new GridBounds.CoordinateBuilder().add(north, west).add(south, east).build();
		this.routeIndex = src.readInt();
		this.distance = src.readDouble();
		this.duration = src.readLong();
		this.description = src.readString();
		this.shortName = src.readString();
		this.detail = src.readString();
		this.note = src.readString();
		// Nullable boxed fields use readValue, which restores a null that writeValue wrote.
		this.costFactor = (Float) src.readValue(null);
		this.costAdjust = (Float) src.readValue(null);
		final int[] keys = src.createIntArray();
		final int[] values = src.createIntArray();
		this.countsByType = mapFromArrays(keys, values);
		this.roadNames = src.createStringArrayList();
		this.startTime = (Long) src.readValue(null);
		this.changeCount = (Integer) src.readValue(null);
		this.rank = (Integer) src.readValue(null);
		this.hasExtras = (Boolean) src.readValue(null);
		this.routeKey = NetLocation.fromStorage(DataChunkParcelable.fromParcel(src));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.label);
		dest.writeDouble(this.bounds.getNorth());
		dest.writeDouble(this.bounds.getWest());
		dest.writeDouble(this.bounds.getSouth());
		dest.writeDouble(this.bounds.getEast());
		dest.writeInt(this.routeIndex);
		dest.writeDouble(this.distance);
		dest.writeLong(this.duration);
		dest.writeString(this.description);
		dest.writeString(this.shortName);
		dest.writeString(this.detail);
		dest.writeString(this.note);
		dest.writeValue(this.costFactor);
		dest.writeValue(this.costAdjust);
		// Keys and values at the same array position belong together. Rebuilding into a
		// LinkedHashMap keeps the original entry order.
		int size = this.countsByType.size();
		final int[] keys = new int[size];
		final int[] values = new int[size];
		int index = 0;
		for (Map.Entry<Integer, Integer> item : this.countsByType.entrySet()) {
			keys[index] = item.getKey();
			values[index] = item.getValue();
			++index;
		}
		dest.writeIntArray(keys);
		dest.writeIntArray(values);
		dest.writeStringList(this.roadNames);
		dest.writeValue(this.startTime);
		dest.writeValue(this.changeCount);
		dest.writeValue(this.rank);
		dest.writeValue(this.hasExtras);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.routeKey), flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private static Map<Integer, Integer> buildCounts(RouteData routeData) {
		final Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		// Counts warnings per type id in first-seen order, so types 4, 4, 7 give {4=2, 7=1}. A
		// missing warning list gives an empty map.
		final WarningList warnings = (WarningList) CompactObjectList.get(routeData.warnings);
		if (warnings != null) {
			for (Iterator iterator = warnings.iterator(); iterator.hasNext();) {
				final Warning warning = (Warning) iterator.next();
				final int typeId = warning.typeId;
				final int value = counts.containsKey(typeId) ? counts.get(typeId) + 1 : 1;
				counts.put(typeId, value);
			}
		}
		return counts;
	}

	/**
	 * Pairs keys and values by position; a later duplicate key overwrites the earlier value.
	 */
	private static Map<Integer, Integer> mapFromArrays(final int[] keys, final int[] values) {
		final Map<Integer, Integer> result = new LinkedHashMap<Integer, Integer>();
		for (int index = 0; index < keys.length; ++index) {
			result.put(keys[index], values[index]);
		}
		return result;
	}

	private static BoundingBox boundsFromSegments(List<RouteArea> segments) {
		final BoundingBox.Builder builder = new GridBounds.Builder();
		for (int index = 0; index < segments.size(); ++index) {
			builder.add(segments.get(index).getBounds());
		}
		return builder.build();
	}

	private static BoundingBox boundsFromPoints(LandmarkList landmarks) {
		final BoundingBox.Builder builder = new GridBounds.Builder();
		for (int index = 0; index < landmarks.landmarks.length; ++index) {
			builder.add(landmarks.landmarks[index]);
		}
		return builder.build();
	}

	public final String getDurationText() {
		// Duration is narrowed to int before formatting.
		return FormatUtils.formatRoundedClock((int) this.duration);
	}

	/**
	 * For 3 distinct stop names this gives 2; with one name or none it returns null rather than 0.
	 */
	public final Integer getTransferCount() {
		if (this.roadNames.size() > 1) {
			return Integer.valueOf(this.roadNames.size() - 1);
		} else {
			return null;
		}
	}

	public final String getLabel(int dataDisplayStyle) {
		if (dataDisplayStyle == 3) {
			// Shows start and arrival clock times, which needs a start time, and only routes with
			// a stop have one. Duration is scaled by 1000 to match the start time, so 600 adds
			// 600000.
			return FormatUtils.formatTime(this.startTime.longValue()) + " - " + FormatUtils.formatTime(this.startTime.longValue() + this.duration * 1000L);
		} else {
			return this.description;
		}
	}
}
