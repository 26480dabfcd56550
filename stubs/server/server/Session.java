/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

/**
 * State of one connection: the account that logged in on it, or null before the auth packet.
 */
public final class Session {

	public final String remote;

	public Accounts.Account account;

	/** The push registration id the device sent on this connection, if any. */
	public String pushId;

	/** The pop-ups sent on this connection, by id. */
	public final java.util.Set<String> popupsSent = new java.util.HashSet<String>();

	Session(String remote) {
		this.remote = remote;
	}
}
