/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.CertRequest;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.LoginRequest;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.request.AccountRegistrationRequest;
import com.welrira.net.protocol.request.LoginQuery;

import java.io.IOException;

/**
 * Registration, sign-in on another device and the auth packet, over the server's accounts.
 */
final class AccountHandlers {

	/** errno of refused credentials, on which the client drops its credentials and registers again. */
	static final int BAD_CREDENTIALS = 10;

	/** errno of a registration with an address that another account has. */
	static final int EMAIL_TAKEN = 46;

	/** errno of a log-in with a wrong password, shown under the password field. */
	static final int WRONG_PASSWORD = 12;

	private final Accounts accounts;

	private final Notices notices;

	AccountHandlers(Accounts accounts, Notices notices) {
		this.accounts = accounts;
		this.notices = notices;
	}

	void registerWith(StandInServer server) {
		server.register(LoginQuery.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return register(request.getData());
			}
		});
		server.register(AccountRegistrationRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return signIn(request.getData());
			}
		});
		server.register(com.welrira.net.protocol.request.LoginRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return logIn(session, request.getData());
			}
		});
	}

	/**
	 * LoginQuery: a new account; the reply (0x20001) carries its id, password and certificate. The
	 * e-mail screen sends the address as the scope (or under "email"): it is kept on the account,
	 * and one that another account has is refused with errno 46. Without a scope, an id and a
	 * password log in to that account instead: an unknown id answers errno 10, a wrong password 12.
	 */
	private BaseResponse register(TypedBundle data) throws IOException {
		String id = data.getString(LoginQuery.SERVICE_ID);
		String password = data.getString(LoginQuery.LANGUAGE);
		if (data.getString(LoginQuery.SCOPE) == null && id != null && password != null) {
			// The log-in screen sends an existing account's id and password in these slots.
			Accounts.Account account = accounts.get(id);
			if (account == null) {
				return error(BAD_CREDENTIALS, "No account has the id " + id, false);
			} else if (!account.password.equals(password)) {
				return error(WRONG_PASSWORD, "Wrong password", false);
			}
			return credentials(account);
		}
		String email = data.getString(LoginQuery.EMAIL) != null ? data.getString(LoginQuery.EMAIL) : data.getString(LoginQuery.SCOPE);
		if (email != null && !ProfileHandlers.EMAIL.matcher(email).matches()) {
			email = null;
		}
		if (email != null && accounts.byEmail(email) != null) {
			return error(EMAIL_TAKEN, "The address " + email + " has an account already", false);
		}
		Accounts.Account account = accounts.create();
		if (email != null) {
			account.email = email;
			accounts.changed();
		}
		return credentials(account);
	}

	private static BaseResponse credentials(Accounts.Account account) {
		LoginRequest reply = new LoginRequest();
		reply.getData().put("id", account.id);
		reply.getData().put("pass", account.password);
		reply.getData().put("cert", account.cert);
		return reply;
	}

	/**
	 * AccountRegistrationRequest: the id and password of an existing account give its
	 * certificate (CertRequest 0x20002); anything else is refused.
	 */
	private BaseResponse signIn(TypedBundle data) {
		Accounts.Account account = accounts.get(data.getString(AccountRegistrationRequest.ID));
		if (account == null || !account.password.equals(data.getString(AccountRegistrationRequest.PASSWORD))) {
			return error(BAD_CREDENTIALS, "Wrong id or password", false);
		}
		CertRequest reply = new CertRequest();
		reply.getData().put("cert", account.cert);
		return reply;
	}

	/**
	 * The auth packet (request.LoginRequest): the login is the account id, the password the
	 * certificate the account got. A match logs the session in and gets a ConfigResponse with the
	 * server's clock, the account's e-mail address and the server's messages; the empty server list
	 * keeps the client on the address it used. Otherwise
	 * errno 10 closes the session, with a token set for the registration that follows.
	 */
	private BaseResponse logIn(Session session, TypedBundle data) {
		Accounts.Account account = accounts.get(data.getString(com.welrira.net.protocol.request.LoginRequest.LOGIN));
		if (account == null || !account.cert.equals(data.getString(com.welrira.net.protocol.request.LoginRequest.PASSWORD))) {
			session.account = null;
			ErrorResponse error = error(BAD_CREDENTIALS, "Unknown account or wrong password", true);
			TypedBundle tokens = new TypedBundle();
			tokens.put("reg.token", accounts.token());
			error.getData().put("token.set", new ServiceTerms(tokens));
			return error;
		}
		session.account = account;
		ConfigResponse reply = new ConfigResponse();
		reply.getData().put("login", account.cert);
		reply.getData().put("cert", account.cert);
		reply.getData().put("time", System.currentTimeMillis());
		reply.getData().put("servers", new String[0]);
		reply.getData().put("individual.ct.agreement", account.ctAgreement);
		reply.getData().put("email", account.email);
		reply.getData().put("navi.message.list", notices.messages());
		return reply;
	}

	static ErrorResponse error(int errno, String message, boolean close) {
		ErrorResponse error = new ErrorResponse();
		error.getData().put("errno", errno);
		error.getData().put("loc.msg", message);
		if (close) {
			error.getData().put("close", true);
		}
		return error;
	}
}
