/*
 * Builds PointDeclaration values, either from a waypoint path and index or by copying every field
 * of an existing declaration so single fields can be changed before build. The setters return the
 * builder for chaining and reject a null path or null locations. needsSplit and isComplete judge
 * the current path against the optional limit.
 */
package com.welrira.services.navigation;

import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.StorableObject;
import com.welrira.net.protocol.objects.WaypointList;

import java.util.Date;

public final class SectionEntryBuilder {

	private WaypointList waypoints;
	private LocationInfoList locations;

	private Integer limit;
	private int index;
	public Integer rank;
	public StorableObject kind;
	public Date timestamp;
	public Boolean along;
	public Boolean reversed;
	public Float weight;
	
	public SectionEntryBuilder(WaypointList path, int index) {
		setPath(path);
		// Starts with an empty location list; limit, rank, kind, timestamp, the flags and weight
		// stay null.
		setLocations(new LocationInfoList(new LocationInfo[0]));
		
		this.index = index;
	}
	
	public SectionEntryBuilder(PointDeclaration point) {
		this.setPath(point.path);
		this.setLocations(point.locations);
		this.limit = point.limit;
		this.index = point.index;
		this.rank = point.getRank();
		this.kind = point.kind;
		this.timestamp = point.timestamp;
		this.along = point.along;
		this.reversed = point.reversed;
		this.weight = point.weight;
	}

	public SectionEntryBuilder(PointDeclaration point, byte initial) {
		// Copies the declaration, then sets along to false whatever the byte value.
		this(point);
		
		this.along = false;
	}
	
	public final SectionEntryBuilder setPath(WaypointList path) {
		if (path == null) {
			throw new NullPointerException();
		}
		
		this.waypoints = path;
		
		return this;
	}
	
	public final SectionEntryBuilder setLocations(LocationInfoList locations) {
		if (locations == null) {
			throw new NullPointerException();
		}
		
		this.locations = locations;
		
		return this;
	}
	
	public final SectionEntryBuilder setLimit(int limit) {
		this.limit = Integer.valueOf(limit);
		
		return this;
	}
	
	public final SectionEntryBuilder markAlong() {
		this.along = true;

		return this;
	}
	
	public final PointDeclaration build() {
		return new PointDeclaration(this.waypoints, this.locations, this.limit,
		        this.index, this.rank, this.kind, this.timestamp, this.along, this.reversed, this.weight);
	}
	
	public final boolean needsSplit() {
		// With no limit, a path of more than one waypoint needs splitting; with a limit, only a
		// non-empty path longer than it. Example: limit 3 with 5 waypoints gives true, with 3
		// waypoints false.
		int size = this.waypoints.elements.length;
		
		if (this.limit == null) {
			return size > 1;
		}
		
		return size > 0 && size > this.limit.intValue();
	}
	
	public final boolean isComplete() {
		// Complete once a limit is set or the path has fewer than two waypoints, so without a
		// limit it is the opposite of needsSplit.
		return this.limit != null || this.waypoints.elements.length < 2;
	}
}
