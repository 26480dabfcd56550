package com.welrira.net.protocol.request;

import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.DeviceInfo;

/**
 * Request 0x10035 of the operator sign-in: the client, the scope and the server time stamp. The
 * reply is an AppUpdateRequest (0x20035).
 */
public final class LocationQuery extends BaseResponse {

	public static final int TYPE = 0x00010035;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String SCOPE = "scope";
	public static final String TIMESTAMP = "timestamp";
	public static final String DEVICE_INFO = "devinfo";
	public static final String SETTINGS = "settings";

	public LocationQuery(ClientConfig clientConfig, String scope, String serverTimestamp) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(SCOPE, scope);
		getData().put(TIMESTAMP, serverTimestamp);
	}

	/**
	 * The form the sign-in screen sends: the client, the device and the user's settings.
	 */
	public LocationQuery(ClientConfig clientConfig, DeviceInfo deviceInfo, BundleProvider settings) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(DEVICE_INFO, deviceInfo);
		getData().put(SETTINGS, settings);
	}
}
