package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Request 0x1001D: media of one type by digest, sized for the screen. The reply is streamed, one
 * bundle per item. The type goes as its name.
 */
public final class MediaUpdateRequest extends BaseResponse {

	public static final int TYPE = 0x0001001D;
	public static final String MEDIA_TYPE = "type";
	public static final String HASHES = "hashes";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";

	public MediaUpdateRequest(MediaType mediaType, RevisionDigest[] digests, int width, int height) {
		super(TYPE);
		getData().put(MEDIA_TYPE, mediaType.name());
		getData().put(HASHES, digests);
		getData().put(WIDTH, width);
		getData().put(HEIGHT, height);
	}

	public enum MediaType {
		IMAGE
	}
}
