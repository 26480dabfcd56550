/*
 * Reads the OAuth URL string from the data of command 131136.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public class OAuthRequest extends BaseResponse {

	public OAuthRequest() {
		super(131136);
	}

	public final String getOauthUrl() {
		return getData().getString("oauth.url");
	}

}
