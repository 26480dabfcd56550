package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10021: a range of the ranking. The reply is a RankingRequest (0x20021).
 */
public final class RankingQuery extends BaseResponse {

	public static final int TYPE = 0x00010021;
	public static final String START = "start";
	public static final String END = "end";
	public static final String LABEL = "label";
	public static final String PATH = "path";

	public RankingQuery(int start, int end, String label, String path) {
		super(TYPE);
		getData().put(START, start);
		getData().put(END, end);
		getData().put(LABEL, label);
		getData().put(PATH, path);
	}
}
