package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;

/**
 * Request 0x10042: checks whether a nickname is free. The reply is a NicknameCheckRequest (0x20042)
 * with proposals when it is taken.
 */
public final class NicknameCheckQuery extends BaseResponse {

	public static final int TYPE = 0x00010042;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String NICKNAME = "nickname";
	public static final String PACKAGE = "package";

	public NicknameCheckQuery(ClientConfig clientConfig, String nickname, String packageName) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(NICKNAME, nickname);
		getData().put(PACKAGE, packageName);
	}

	/**
	 * The nickname as it is sent.
	 */
	public final String getLookupKey() {
		return getData().getString(NICKNAME);
	}
}
