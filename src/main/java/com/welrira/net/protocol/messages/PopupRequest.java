/*
 * Reads a popup reply for command 131084: message, action code, variant, info URL, and popup and
 * agreements objects parsed from sub-bundles.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.AgreementsData;
import com.welrira.net.protocol.objects.PopupData;

public class PopupRequest extends BaseResponse {

	public PopupRequest() {
		super(131084);
	}

	public final String getMessage() {
		return this.getData().getString("message");
	}

	public final Integer getAction() {
		// The Integer wrapper allows a null result, so check it before unboxing.
		return this.getData().getInteger("action");
	}

	public final PopupData getPopup() {
		// Sub-bundles go to fromStorage factories without a null check here.
		return PopupData.fromStorage(this.getData().getBundle("popup"));
	}

	public final String getVariant() {
		return this.getData().getString("variant");
	}

	public final String getInfoUrl() {
		return this.getData().getString("info.url");
	}

	public final AgreementsData getAgreements() {
		return AgreementsData.fromStorage(this.getData().getBundle("agreements.data"));
	}

}
