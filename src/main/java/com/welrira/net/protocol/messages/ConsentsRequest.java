/*
 * Turns the consents bundle array of command 131168 into Notice objects.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.Notice;

public class ConsentsRequest extends BaseResponse {

	public ConsentsRequest() {
		super(131168);
	}

	public final Notice[] getConsents() {
		TypedBundle[] response = this.getData().getBundleArray("consents");
		// A null array returns null rather than an empty array, while a present empty array gives
		// a zero-length result.
		if (response == null) {
			return null;
		}
		Notice[] result = new Notice[response.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Notice(response[i]);
		}

		return result;
	}

}
