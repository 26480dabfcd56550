/*
 * Reads two message texts and a buy flag for command 131088.
 */
package com.welrira.net.protocol.messages;

public class MmMessageRequest extends com.welrira.net.protocol.BaseResponse {

	public MmMessageRequest() {
		super(131088);
	}

	public final String getMsg() {
		return this.getData().getString("msg");
	}

	public final String getMmMsg() {
		return this.getData().getString("mm.msg");
	}

	public final boolean isMmBuy() {
		// contains runs first, so a missing mm.buy key yields false without calling getBoolean.
		return this.getData().contains("mm.buy") && this.getData().getBoolean("mm.buy");
	}

}
