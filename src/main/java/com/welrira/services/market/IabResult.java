package com.welrira.services.market;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes are
 * the helper's own) and a message that ends with the code's description.
 */
public final class IabResult {

	public final int response;

	public final String message;

	public IabResult(int response, String message) {
		this.response = response;
		if (message == null || message.trim().length() == 0) {
			this.message = IabHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public final boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public final String toString() {
		return "IabResult: " + message;
	}
}
