package com.welrira.net.account;

/**
 * Account web pages that the server names in its config reply, kept for the running process.
 */
public final class AccountLinks {

	private static volatile String passwordUrl;

	private AccountLinks() {
	}

	/**
	 * Page where the user changes or recovers the account password.
	 */
	public static void setPasswordUrl(String url) {
		passwordUrl = url;
	}
}
