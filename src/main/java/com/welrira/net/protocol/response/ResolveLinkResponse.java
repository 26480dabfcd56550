package com.welrira.net.protocol.response;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;

/**
 * Reply 0x20038 to a ResolveLinkQuery: status 1 when the link is known, and then the waypoint
 * that it points at.
 */
public class ResolveLinkResponse extends BaseResponse {

	public static final int RESOLVED = 1;
	public static final String STATUS = "status";
	public static final String WAYPOINT = "waypoint";

	public ResolveLinkResponse() {
		super(0x00020038);
	}

	public final int getStatus() {
		Integer status = getData().getInt(STATUS);
		return status != null ? status : 0;
	}

	public final TypedBundle getWaypoint() {
		return getData().getBundle(WAYPOINT);
	}
}
