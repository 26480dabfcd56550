package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.UserAccount;

/**
 * Request 0x10022: reads the user's profile, or changes it when a profile is given. The reply is a
 * ProfileRequest (0x20022) with the profile as the server holds it.
 */
public final class UpdateProfileRequest extends BaseResponse {

	public static final int TYPE = 0x00010022;
	public static final String PROFILE = "profile";

	public UpdateProfileRequest(UserAccount profile) {
		super(TYPE);
		getData().put(PROFILE, profile);
	}
}
