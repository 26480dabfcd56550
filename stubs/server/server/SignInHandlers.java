/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.AppUpdateRequest;
import com.welrira.net.protocol.messages.BareRequest131113;
import com.welrira.net.protocol.messages.LocationHistoryResponse;
import com.welrira.net.protocol.messages.MmMessageRequest;
import com.welrira.net.protocol.request.CredentialsQuery;
import com.welrira.net.protocol.request.KeyQuery;
import com.welrira.net.protocol.request.LegacyFilesRequest;
import com.welrira.net.protocol.request.LocationQuery;
import com.welrira.net.protocol.request.MyCtAgreementRequest;
import com.welrira.net.protocol.request.ServiceUrlRequest;

import java.io.IOException;

/**
 * What the account is tied to besides its own credentials:
 * <ul>
 * <li>CredentialsQuery, the e-mail step of the registration and of the profile: the screens send
 * the e-mail address (under "secret.remove", or "service.id" in the form with a nickname), the
 * marketing consent ("refresh.token") or the nickname ("client.id"). They are checked as the
 * profile checks them and kept on the account; the reply has no message and offers nothing to
 * buy.</li>
 * <li>KeyQuery: the id of an outside (social) account linked to this one, or null to unlink; an
 * id linked to another account is refused.</li>
 * <li>LocationQuery and ServiceUrlRequest, the operator sign-in: there is no operator behind this
 * server, so the reply grants nothing and says so, and no sign-in page is given.</li>
 * <li>MyCtAgreementRequest: the user's choice about the traffic-data programme, kept on the
 * account and reported in the auth packet's reply.</li>
 * <li>LegacyFilesRequest, sent before the auth packet with the old app version's files: this
 * server reads none of the old file formats, so it moves nothing to the account and the reply is
 * empty.</li>
 * </ul>
 */
final class SignInHandlers {

	private final Accounts accounts;

	SignInHandlers(Accounts accounts) {
		this.accounts = accounts;
	}

	void registerWith(StandInServer server) {
		server.register(CredentialsQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return email(session.account, request.getData());
			}
		});
		server.register(KeyQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return link(session.account, request.getData().getString(KeyQuery.KEY));
			}
		});
		server.register(LocationQuery.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				AppUpdateRequest reply = new AppUpdateRequest();
				reply.getData().put("sso.status", false);
				reply.getData().put("correct.mnc", false);
				reply.getData().put("server.message", "Operator sign-in is not available: no operator is connected to this server");
				return reply;
			}
		});
		server.register(ServiceUrlRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return AccountHandlers.error(ProfileHandlers.REFUSED, "Operator sign-in is not available: no operator is connected to this server", false);
			}
		});
		server.register(MyCtAgreementRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				session.account.ctAgreement = request.getData().getBoolean(MyCtAgreementRequest.AGREEMENT);
				accounts.changed();
				return new BaseResponse(StandInServer.replyType(request.type));
			}
		});
		server.register(LegacyFilesRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new LocationHistoryResponse();
			}
		});
	}

	private BaseResponse email(Accounts.Account account, TypedBundle data) throws IOException {
		String email = data.getString(CredentialsQuery.SECRET_TO_REMOVE);
		if (email == null) {
			email = data.getString(CredentialsQuery.SERVICE_ID);
		}
		String nickname = data.getString(CredentialsQuery.CLIENT_ID);
		if (email == null || !ProfileHandlers.EMAIL.matcher(email).matches()) {
			return AccountHandlers.error(ProfileHandlers.REFUSED, "Not an e-mail address: " + email, false);
		}
		Accounts.Account owner = accounts.byEmail(email);
		if (owner != null && owner != account) {
			return AccountHandlers.error(ProfileHandlers.REFUSED, "The address " + email + " belongs to another account", false);
		}
		if (nickname != null && !nickname.equals(account.nickname)) {
			Accounts.Account named = accounts.byNickname(nickname);
			if (!ProfileHandlers.NICKNAME.matcher(nickname).matches() || (named != null && named != account)) {
				return AccountHandlers.error(ProfileHandlers.REFUSED, "The nickname " + nickname + " cannot be used", false);
			}
			account.nickname = nickname;
		}
		account.email = email;
		account.marketingConsent = data.getBoolean(CredentialsQuery.REFRESH_TOKEN);
		accounts.changed();
		MmMessageRequest reply = new MmMessageRequest();
		reply.getData().put("mm.buy", false);
		return reply;
	}

	private BaseResponse link(Accounts.Account account, String key) throws IOException {
		if (key != null) {
			for (Accounts.Account a : accounts.all()) {
				if (a != account && key.equals(a.linkedKey)) {
					return AccountHandlers.error(ProfileHandlers.REFUSED, "The outside account " + key + " is linked to another account", false);
				}
			}
		}
		account.linkedKey = key;
		accounts.changed();
		return new BareRequest131113();
	}
}
