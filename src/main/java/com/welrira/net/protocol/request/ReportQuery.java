package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.LocationInfoList;

/**
 * Request 0x1000D: a user report (traffic, camera, ...) at the given locations. The reply is a
 * MessageRequest (0x2000D).
 */
public final class ReportQuery extends BaseResponse {

	public static final int TYPE = 0x0001000D;
	public static final String LIMITS = "limits";
	public static final String REPORT_TYPE = "type";
	public static final String HAS_TRAFFIC = "has.traffic";
	public static final String LAST_ROADS = "last.roads";
	public static final String HAS_MAP = "has.map";
	public static final String HAS_RAD = "has.rad";
	public static final String LAST_UPDATE = "last.update";
	public static final String FLAGS = "flags";

	public ReportQuery(LocationInfoList limits, int reportType, Boolean hasTraffic, String lastRoads,
			Boolean hasMap, Boolean hasRAD, Long lastUpdateTimestamp, String reportFlags) {
		super(TYPE);
		getData().put(LIMITS, limits);
		getData().put(REPORT_TYPE, reportType);
		getData().put(HAS_TRAFFIC, hasTraffic);
		getData().put(LAST_ROADS, lastRoads);
		getData().put(HAS_MAP, hasMap);
		getData().put(HAS_RAD, hasRAD);
		getData().put(LAST_UPDATE, lastUpdateTimestamp);
		getData().put(FLAGS, reportFlags);
	}
}
