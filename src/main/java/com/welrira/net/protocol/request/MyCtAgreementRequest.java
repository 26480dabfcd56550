package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10026: the user's choice about taking part in the traffic-data programme, with the time
 * it was made (ms since the epoch). The key is the one ConfigResponse reports it under.
 */
public final class MyCtAgreementRequest extends BaseResponse {

	public static final int TYPE = 0x00010026;
	public static final String AGREEMENT = "individual.ct.agreement";
	public static final String TIME = "time";

	public MyCtAgreementRequest(boolean accepted, long time) {
		super(TYPE);
		getData().put(AGREEMENT, accepted);
		getData().put(TIME, time);
	}
}
