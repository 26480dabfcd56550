/*
 * Turns the twrt.messages bundle array of command 131140 into TwrtMessage objects.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.TwrtMessage;

public class TwrtMessagesRequest extends com.welrira.net.protocol.BaseResponse {

	public TwrtMessagesRequest() {
		super(131140);
	}

	public final TwrtMessage[] getMessages() {
		TypedBundle[] temp = this.getData().getBundleArray("twrt.messages");
		
		// A null array returns null rather than an empty array, so callers must check for it.
		if (temp != null) {
			TwrtMessage[] fill = new TwrtMessage[temp.length];
			
			for (int i = 0; i < fill.length; i++) {
				fill[i] = new TwrtMessage(temp[i]);
			}
			
			return fill;
		}
		else {
			return null;
		}
	}

}
