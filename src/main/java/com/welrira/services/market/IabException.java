package com.welrira.services.market;

/**
 * A billing operation that failed, with the result that tells why.
 */
public final class IabException extends Exception {

	public final IabResult result;

	public final String message;

	public IabException(IabResult result) {
		super(result.message);
		this.result = result;
		this.message = result.message;
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message));
		initCause(cause);
	}
}
