package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10028: looks up a nickname. The reply is a NicknameRequest (0x20028).
 */
public final class QueryNicknameRequest extends BaseResponse {

	public static final int TYPE = 0x00010028;
	public static final String NICKNAME = "nickname";
	public static final String REG_ID = "reg.id";

	public QueryNicknameRequest(String nickname, String regId) {
		super(TYPE);
		getData().put(NICKNAME, nickname);
		getData().put(REG_ID, regId);
	}

	public final String getNickname() {
		return getData().getString(NICKNAME);
	}
}
