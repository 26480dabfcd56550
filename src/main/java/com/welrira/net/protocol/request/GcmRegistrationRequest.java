package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1002E: the push registration id, optionally with the app version it was made for. The
 * reply is a BareRequest131118 (0x2002E).
 */
public final class GcmRegistrationRequest extends BaseResponse {

	public static final int TYPE = 0x0001002E;
	public static final String REGISTRATION_ID = "gcm.reg";
	public static final String VERSION = "version";

	public GcmRegistrationRequest(String registrationId) {
		super(TYPE);
		getData().put(REGISTRATION_ID, registrationId);
	}

	public GcmRegistrationRequest(String registrationId, Integer currentVersion) {
		super(TYPE);
		getData().put(REGISTRATION_ID, registrationId);
		getData().put(VERSION, currentVersion);
	}
}
