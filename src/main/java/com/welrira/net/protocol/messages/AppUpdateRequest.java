/*
 * Reads the fields of the app update message, command id 131125, from its data bundle by fixed key
 * names.
 */
package com.welrira.net.protocol.messages;

public class AppUpdateRequest extends com.welrira.net.protocol.BaseResponse {

	public AppUpdateRequest() {
		super(131125);
	}

	public final boolean isSsoStatus() {
		return this.getData().getBoolean("sso.status");
	}
	
	public final boolean isCorrectMnc() {
		return this.getData().getBoolean("correct.mnc");
	}
	
	public final String getUrl() {
		return this.getData().getString("url");
	}
	
	/**
	 * Kept apart from getUrl because the two read the distinct keys apk.url and url.
	 */
	public final String getApkUrl() {
		return this.getData().getString("apk.url");
	}
	
	public final String getServerMessage() {
		return this.getData().getString("server.message");
	}
	
	public final String getUserAgent() {
		return this.getData().getString("user.agent");
	}

}
