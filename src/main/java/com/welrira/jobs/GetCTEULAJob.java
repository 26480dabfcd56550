package com.welrira.jobs;

import com.welrira.net.protocol.messages.CtEulaResponse;
import com.welrira.net.protocol.request.CtEulaRequest;

public final class GetCTEULAJob extends RemoteRequestJob<CtEulaResponse> {
	public static enum ResultType {
		GET, SHOW;
	}

	/**
	 * Not part of the request; it is carried along for whoever handles the response.
	 */
	public final ResultType resultType;

	public GetCTEULAJob(ResultType resultType) {
		super(new CtEulaRequest(), CtEulaResponse.class);

		this.resultType = resultType;
	}
}
