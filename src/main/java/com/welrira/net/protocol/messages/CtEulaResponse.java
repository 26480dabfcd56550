package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.EulaUrl;

/**
 * Reply 0x20013 to a CtEulaRequest: the traffic-data agreement's text, to show, and the file to
 * download it from.
 */
public class CtEulaResponse extends BaseResponse {

	private static final String CONTENT = "content";
	private static final String URL = "url";

	public CtEulaResponse() {
		super(0x00020013);
	}

	public final String getContent() {
		return getData().getString(CONTENT);
	}

	/**
	 * Returns null when the "url" bundle is absent.
	 */
	public final EulaUrl getEulaUrl() {
		TypedBundle url = getData().getBundle(URL);
		return url == null ? null : new EulaUrl(url);
	}
}
