package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.ClientConnectionType;

/**
 * Request 0x10003, the auth packet: the first packet of every session that has credentials. The
 * reply is a ConfigResponse (0x20003), or an ErrorResponse whose errno 10 or 14 means the
 * credentials are no longer valid. The login is the account id that the registration gave, the
 * password its certificate (the credential store keeps them the other way round).
 * The forced-registration flag is sent as TRUE or left out, and the connection type as its name.
 */
public final class LoginRequest extends BaseResponse {

	public static final int TYPE = 0x00010003;
	public static final String PASSWORD = "pass";
	public static final String LOGIN = "login";
	public static final String CLIENT_CONFIG = "client.config";
	public static final String FORCED_REGISTRATION = "forced.registration";
	public static final String CONNECTION_TYPE = "connection.type";

	public LoginRequest(String login, String password, ClientConfig clientConfig,
			Boolean forcedRegistration, ClientConnectionType connectionType) {
		super(TYPE);
		getData().put(LOGIN, login);
		getData().put(PASSWORD, password);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(FORCED_REGISTRATION, forcedRegistration);
		getData().put(CONNECTION_TYPE, connectionType != null ? connectionType.name() : null);
	}

	public final String getLogin() {
		return getData().getString(LOGIN);
	}
}
