/*
 * Reads server resource fields for command 131077, reaching each one through getField and handing
 * it to a type-specific parser. Most getters use a fromStorage factory; getResource takes any key,
 * getAllResources parses a fixed set of names into SharedValues, and the rest read one fixed key
 * each.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.DictionaryData;
import com.welrira.net.protocol.objects.CompactPlaceList;
import com.welrira.net.protocol.objects.DataObjectList;
import com.welrira.net.protocol.objects.ParkPayData;
import com.welrira.net.protocol.objects.PoiDescriptorsData;
import com.welrira.net.protocol.objects.RoadCategoryData;
import com.welrira.net.protocol.objects.RoamingWizardData;
import com.welrira.net.protocol.objects.RoutesData;
import com.welrira.net.protocol.objects.SearchSortData;
import com.welrira.net.protocol.objects.SampleList;
import com.welrira.net.protocol.objects.SharedValues;
import com.welrira.net.protocol.objects.SpeedLimitData;
import com.welrira.net.protocol.objects.CompactEntryWrapper;
import com.welrira.net.protocol.objects.ResponseWrapper;
import com.welrira.net.protocol.objects.TripJunctionList;
import com.welrira.net.protocol.objects.WarningTypeListHolder;

public final class ResourcesRequest extends BaseResponse {

	public ResourcesRequest() {
		super(131077);
	}

	/**
	 * Accepts any field name and parses that field as a TripJunctionList, passing the name through
	 * unchanged.
	 */
	public final TripJunctionList getResource(String keyName) {
		return TripJunctionList.fromStorage(this.getField(keyName));
	}

	/**
	 * Covers only the names in SharedValueKeys.ALL. Each field is parsed with DataObjectList.parse
	 * and stored under its own name, so adding a resource means adding its key there.
	 */
	public final SharedValues getAllResources() {
		// A fresh map is built on each call and nothing is cached between calls.
		SharedValues data = new SharedValues();

		for (String key : com.welrira.net.protocol.resources.SharedValueKeys.ALL) {
			data.put(key, DataObjectList.parse(this.getField(key)));
		}
		
		return data;
	}

	public final DictionaryData getDictionary() {
		// Each getter from here on maps one fixed key to one parser, and the keys must match the
		// server's field names exactly.
		return DictionaryData.fromStorage(this.getField("dictionary"));
	}

	public final RoadCategoryData getRoadCategory() {
		return RoadCategoryData.fromStorage(this.getField("road.cat"));
	}

	public final SpeedLimitData getSpeedLimit() {
		return SpeedLimitData.fromStorage(this.getField("speed.lmt"));
	}

	public final CompactEntryWrapper getTrafficLevel() {
		return CompactEntryWrapper.fromStorage(this.getField("traffic.lvl"));
	}

	public final CompactPlaceList getGeometry() {
		// Uses a parse factory, like getAllResources, rather than fromStorage.
		return CompactPlaceList.parse(this.getField("geometry.brs"));
	}

	public final SearchSortData getSearchSort() {
		return SearchSortData.fromStorage(this.getField("search.srt"));
	}

	public final SampleList getSounds() {
		return SampleList.fromStorage(this.getField("sounds"));
	}

	public final RoutesData getRoutes() {
		return RoutesData.fromStorage(this.getField("routes"));
	}

	public final WarningTypeListHolder getWarnings() {
		// Uses fromHolder, the same factory name RouteRequest uses for its warning list.
		return WarningTypeListHolder.fromHolder(this.getField("warnings"));
	}

	public final RoamingWizardData getRoamingWizard() {
		return RoamingWizardData.fromStorage(this.getField("roaming.wiz"));
	}
	
	public final ParkPayData getParkPay() {
		return ParkPayData.fromStorage(this.getField("park.pay"));
	}

	public final ResponseWrapper getTwtrCities() {
		// The twtr.cities field is parsed into the generic ResponseWrapper type.
		return ResponseWrapper.fromStorage(this.getField("twtr.cities"));
	}

	public final PoiDescriptorsData getPoiDescriptors() {
		return PoiDescriptorsData.fromStorage(this.getField("poi.descriptors"));
	}

}
