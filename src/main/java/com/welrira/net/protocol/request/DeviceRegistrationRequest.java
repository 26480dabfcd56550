package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10048: tells the server what became of a push notification on this device. The reply
 * is a BareRequest131144 (0x20048).
 */
public final class DeviceRegistrationRequest extends BaseResponse {

	public static final int TYPE = 0x00010048;
	public static final String ACCOUNT = "account";
	public static final String CLIENT_CONFIG = "client.config";
	public static final String NOTIFICATION_ID = "notification.id";
	public static final String SILENT = "silent";
	public static final String STICKY = "sticky";
	public static final String ALERT = "alert";
	public static final String NOTES = "notes";

	public DeviceRegistrationRequest(String account, ClientConfig clientConfig, long notificationId,
			boolean silent, boolean sticky, boolean alert, String notes) {
		super(TYPE);
		getData().put(ACCOUNT, account);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(NOTIFICATION_ID, notificationId);
		getData().put(SILENT, silent);
		getData().put(STICKY, sticky);
		getData().put(ALERT, alert);
		getData().put(NOTES, notes);
	}
}
