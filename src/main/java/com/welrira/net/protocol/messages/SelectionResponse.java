package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.SampleList;

/**
 * Reply 0x2001C to a SelectionQuery: the samples of the selected voice.
 */
public class SelectionResponse extends BaseResponse {

	private static final String SAMPLES = "samples";

	public SelectionResponse() {
		super(0x0002001C);
	}

	/**
	 * The samples are passed to SampleList.fromStorage even when absent.
	 */
	public final SampleList getSampleList() {
		return SampleList.fromStorage(getData().getBundle(SAMPLES));
	}
}
