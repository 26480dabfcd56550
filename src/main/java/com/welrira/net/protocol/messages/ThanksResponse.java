/*
 * Response holding an array of thank bundles. loadThanks converts each bundle into a Thank in the
 * same order and builds new objects on every call.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.Thank;

public class ThanksResponse extends BaseResponse {

	private static final String THANKS = "thanks";
	
	public ThanksResponse() {
		
		super(0x00020041);
	}

	public final Thank[] loadThanks() {
		
		// A null lookup result passes through as null, and an empty bundle array gives an empty
		// Thank array.
		TypedBundle[] bundles = getData().getBundles(THANKS);
		if(bundles != null) {

			Thank[] thanks = new Thank[bundles.length];
			for (int i = 0; i < thanks.length; i++) {
				thanks[i] = new Thank(bundles[i]);
			}
			return thanks;
		}
		else {
			
			return null;
		}
	}
}
