package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10002: signs in to an existing account with its id and password, before the device has
 * a certificate. The reply is a CertRequest (0x20002) with the certificate to save under that id.
 */
public final class AccountRegistrationRequest extends BaseResponse {

	public static final int TYPE = 0x00010002;
	public static final String ID = "id";
	public static final String PASSWORD = "pass";
	public static final String CLIENT_CONFIG = "client.config";

	public AccountRegistrationRequest(String id, String password, ClientConfig clientConfig) {
		super(TYPE);
		getData().put(ID, id);
		getData().put(PASSWORD, password);
		getData().put(CLIENT_CONFIG, clientConfig);
	}

	/**
	 * The account id the request was built with, the name the certificate is saved under.
	 */
	public final String getName() {
		return getData().getString(ID);
	}
}
