package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The token set that authorises a registration: sent by the server in an error ("token.set") and
 * sent back with the next login, or made by the client from its SSO and Play tokens.
 */
public final class ServiceTerms implements BundleProvider {

	private static final String SSO_TOKEN = "sso.token";
	private static final String PLAY_TOKEN = "play.token";

	private final TypedBundle tokens;

	/**
	 * The server's token set is kept whole, so it goes back exactly as it came.
	 */
	public ServiceTerms(TypedBundle tokens) {

		this.tokens = new TypedBundle(tokens);
	}

	/**
	 * Either token may be null; a null token is left out of the set.
	 */
	public ServiceTerms(String ssoToken, String playToken) {

		this.tokens = new TypedBundle();
		if(ssoToken != null) {
			tokens.put(SSO_TOKEN, ssoToken);
		}
		if(playToken != null) {
			tokens.put(PLAY_TOKEN, playToken);
		}
	}

	@Override
	public final TypedBundle toBundle() {

		return new TypedBundle(tokens);
	}
}
