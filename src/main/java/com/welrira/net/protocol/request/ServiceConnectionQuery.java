package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConnectionType;

/**
 * Request 0x10033: connects a service through the operator, over the given network. The reply is a
 * NoticeRequest (0x20033).
 */
public final class ServiceConnectionQuery extends BaseResponse {

	public static final int TYPE = 0x00010033;
	public static final String SERVICE_ID = "service.id";
	public static final String CONNECTION_TYPE = "connection.type";

	public ServiceConnectionQuery(String serviceId, ClientConnectionType connectionType) {
		super(TYPE);
		getData().put(SERVICE_ID, serviceId);
		getData().put(CONNECTION_TYPE, connectionType != null ? connectionType.name() : null);
	}
}
