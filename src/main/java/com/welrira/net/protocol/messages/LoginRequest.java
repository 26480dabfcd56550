/*
 * Reads the login reply of command 131073, covering credentials, certificate, user info texts and
 * flags, and the nested package, service code and greeting objects built from sub-bundles.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.objects.GreetingMessage;
import com.welrira.net.protocol.objects.ServiceCodeData;
import com.welrira.net.protocol.objects.OrderPrompt;

public class LoginRequest extends com.welrira.net.protocol.BaseResponse {

	public LoginRequest() {
		super(131073);
	}

	public final String getId() {
		return this.getData().getString("id");
	}

	public final String getPassword() {
		return this.getData().getString("pass");
	}

	public final String getCert() {
		return this.getData().getString("cert");
	}

	public final String getXcgUrl() {
		return this.getData().getString("xcg.url");
	}

	public final String getUserInfoMessage() {
		return this.getData().getString("user.info.msg");
	}

	public final String getUserInfoMmMessage() {
		return this.getData().getString("user.info.mm.msg");
	}

	/**
	 * The Boolean wrapper type allows a null result, so callers that unbox it need a null check.
	 */
	public final Boolean isUserInfoMmBuy() {
		return this.getData().getBoolean("user.info.mm.buy");
	}
	
	public final OrderPrompt getAvailablePackages() {
		// Goes through OrderPrompt.fromStorage, whereas PackagesRequest builds OrderPrompt with
		// its constructor.
		return OrderPrompt.fromStorage(this.getData().getBundle("available.pkgs"));
	}
	
	public final ServiceCodeData getServiceCodeData() {
		StorageHolder temp = this.getData().getBundle("service.code.data");
		// An absent bundle gives null; otherwise ServiceCodeData receives the holder's inner
		// bundle.
		return temp == null ? null : new ServiceCodeData(temp.getBundle());
	}

	public final GreetingMessage getGreetingData() {
		return GreetingMessage.parse(getData().getBundle("greeting.data"));
	}

	public final Boolean isConfirmationEmailSent() {
		return this.getData().getBoolean("confirmation.email.sent");
	}
}
