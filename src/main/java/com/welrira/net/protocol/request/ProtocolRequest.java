package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.IconSet;
import com.welrira.net.protocol.objects.RequestOptions;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Request 0x10005: the digests of the shared resources the client holds, with the icon sheets it
 * wants. The reply is a ResourcesRequest (0x20005) that carries only the resources whose digest
 * differs. Each digest goes under the resource's name with ".hash" added.
 */
public final class ProtocolRequest extends BaseResponse {

	public static final int TYPE = 0x00010005;
	public static final String PLAN_CATEGORY = "plan.cat.hash";
	public static final String LAND_CATEGORY = "land.cat.hash";
	public static final String ICONS = "icons";
	public static final String DICTIONARY = "dictionary.hash";
	public static final String ROAD_CATEGORY = "road.cat.hash";
	public static final String SPEED_LIMIT = "speed.lmt.hash";
	public static final String TRAFFIC_LEVEL = "traffic.lvl.hash";
	public static final String GEOMETRY = "geometry.brs.hash";
	public static final String SEARCH_SORT = "search.srt.hash";
	public static final String OPTIONS = "options";
	public static final String ROUTES = "routes.hash";
	public static final String WARNINGS = "warnings.hash";
	public static final String ROAMING_WIZARD = "roaming.wiz.hash";
	public static final String PARK_PAY = "park.pay.hash";
	public static final String TWITTER_CITIES = "twtr.cities.hash";
	public static final String POI_DESCRIPTORS = "poi.descriptors.hash";

	public ProtocolRequest(RevisionDigest planCategoryDigest, RevisionDigest landCategoryDigest,
			IconSet iconSet, RevisionDigest dictionaryDigest, RevisionDigest roadCategoryDigest,
			RevisionDigest speedLimitDigest, RevisionDigest trafficLevelDigest,
			RevisionDigest geometryDigest, RevisionDigest searchSortDigest,
			RequestOptions requestOptions, RevisionDigest routesDigest, RevisionDigest warningsDigest,
			RevisionDigest roamingWizardDigest, RevisionDigest parkPayDigest,
			RevisionDigest twitterCitiesDigest, RevisionDigest poiDescriptorsDigest) {
		super(TYPE);
		getData().put(PLAN_CATEGORY, planCategoryDigest);
		getData().put(LAND_CATEGORY, landCategoryDigest);
		getData().put(ICONS, iconSet);
		getData().put(DICTIONARY, dictionaryDigest);
		getData().put(ROAD_CATEGORY, roadCategoryDigest);
		getData().put(SPEED_LIMIT, speedLimitDigest);
		getData().put(TRAFFIC_LEVEL, trafficLevelDigest);
		getData().put(GEOMETRY, geometryDigest);
		getData().put(SEARCH_SORT, searchSortDigest);
		getData().put(OPTIONS, requestOptions);
		getData().put(ROUTES, routesDigest);
		getData().put(WARNINGS, warningsDigest);
		getData().put(ROAMING_WIZARD, roamingWizardDigest);
		getData().put(PARK_PAY, parkPayDigest);
		getData().put(TWITTER_CITIES, twitterCitiesDigest);
		getData().put(POI_DESCRIPTORS, poiDescriptorsDigest);
	}
}
