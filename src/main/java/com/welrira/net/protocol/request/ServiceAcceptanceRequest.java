package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10025: the user accepted (or refused) the terms of a service before paying for it. The
 * reply is a ServiceAcceptanceResponse.
 */
public final class ServiceAcceptanceRequest extends BaseResponse {

	public static final int TYPE = 0x00010025;
	public static final String ACCEPTED = "accepted";
	public static final String SERVICE_ID = "service.id";
	public static final String SERVICE_NAME = "service.name";

	public ServiceAcceptanceRequest(boolean accepted, String serviceId, String serviceName) {
		super(TYPE);
		getData().put(ACCEPTED, accepted);
		getData().put(SERVICE_ID, serviceId);
		getData().put(SERVICE_NAME, serviceName);
	}
}
