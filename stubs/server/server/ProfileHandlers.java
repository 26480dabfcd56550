/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.BareRequest131095;
import com.welrira.net.protocol.messages.BareRequest131143;
import com.welrira.net.protocol.messages.ConsentsRequest;
import com.welrira.net.protocol.messages.NicknameCheckRequest;
import com.welrira.net.protocol.messages.NicknameRequest;
import com.welrira.net.protocol.messages.ProfileRequest;
import com.welrira.net.protocol.objects.UserAccount;
import com.welrira.net.protocol.request.ConsentsQuery;
import com.welrira.net.protocol.request.NicknameCheckQuery;
import com.welrira.net.protocol.request.ObjectNameRequest;
import com.welrira.net.protocol.request.ObjectTextRequest;
import com.welrira.net.protocol.request.QueryNicknameRequest;
import com.welrira.net.protocol.request.UpdateProfileRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Profile, nickname, consents and e-mail of the logged-in account, kept by Accounts; and the
 * account reminder, which answers before log-in.
 */
final class ProfileHandlers {

	/** errno of a refused change: nickname taken or invalid, wrong old password, bad e-mail. */
	static final int REFUSED = 20;


	static final Pattern NICKNAME = Pattern.compile("[\\p{L}\\p{N}_.-]{3,20}");

	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private static final int PROPOSALS = 3;

	private final Accounts accounts;

	ProfileHandlers(Accounts accounts) {
		this.accounts = accounts;
	}

	void registerWith(StandInServer server) {
		server.register(UpdateProfileRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return profile(session.account, request.getData().getBundle(UpdateProfileRequest.PROFILE));
			}
		});
		server.register(NicknameCheckQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return checkNickname(session.account, request.getData().getString(NicknameCheckQuery.NICKNAME));
			}
		});
		server.register(QueryNicknameRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return findNicknames(request.getData().getString(QueryNicknameRequest.NICKNAME));
			}
		});
		server.register(ConsentsQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return consents(session.account, request.getData().getBundleArray(ConsentsQuery.CONSENTS));
			}
		});
		server.register(ObjectTextRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return setEmail(session.account, request.getData().getString(ObjectTextRequest.EMAIL));
			}
		});
		server.register(ObjectNameRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return remind(request.getData().getString(ObjectNameRequest.NAME));
			}
		});
	}

	/**
	 * Without a profile, the one kept; with one, it is checked and kept: a nickname another
	 * account has is refused, a new password needs the current one as the old password. The reply
	 * is the profile as kept, without passwords.
	 */
	private BaseResponse profile(Accounts.Account account, TypedBundle sent) throws IOException {
		if (sent != null) {
			UserAccount update = new UserAccount(sent);
			if (update.nickname != null && !update.nickname.equals(account.nickname)) {
				String refusal = nicknameRefusal(account, update.nickname);
				if (refusal != null) {
					return AccountHandlers.error(REFUSED, refusal, false);
				}
			}
			if (update.email != null && !update.email.isEmpty() && !EMAIL.matcher(update.email).matches()) {
				return AccountHandlers.error(REFUSED, "Not an e-mail address: " + update.email, false);
			}
			if (update.password != null && !update.password.isEmpty()) {
				if (!account.password.equals(update.oldPassword)) {
					return AccountHandlers.error(REFUSED, "Wrong current password", false);
				}
				account.password = update.password;
			}
			if (update.nickname != null) {
				account.nickname = update.nickname;
			}
			if (update.email != null) {
				account.email = update.email.isEmpty() ? null : update.email;
			}
			account.profile = new UserAccount(account.nickname, null, null, account.email, update.sex, update.city, update.phone,
					update.personalConsent, update.marketingConsent, Boolean.FALSE, update.personalDataFormUri).toBundle();
			accounts.changed();
		}
		UserAccount kept;
		if (account.profile != null) {
			UserAccount p = new UserAccount(account.profile);
			kept = new UserAccount(account.nickname, null, null, account.email, p.sex, p.city, p.phone, p.personalConsent, p.marketingConsent,
					Boolean.FALSE, p.personalDataFormUri);
		} else {
			kept = new UserAccount(account.nickname, null, null, account.email, null, null, null, false, false, Boolean.FALSE, null);
		}
		ProfileRequest reply = new ProfileRequest();
		reply.getData().put("profile", kept);
		return reply;
	}

	/**
	 * Why the nickname cannot be the account's, or null when it can.
	 */
	private String nicknameRefusal(Accounts.Account account, String nickname) {
		if (!NICKNAME.matcher(nickname).matches()) {
			return "A nickname has 3 to 20 letters, digits, dots, dashes or underscores";
		}
		Accounts.Account owner = accounts.byNickname(nickname);
		if (owner != null && owner != account) {
			return "The nickname " + nickname + " is taken";
		}
		return null;
	}

	/**
	 * "nickname" carries the refusal of a malformed name; "exist.account" tells whether another
	 * account has it, and then "proposals" holds free names made from it.
	 */
	private BaseResponse checkNickname(Accounts.Account account, String nickname) {
		NicknameCheckRequest reply = new NicknameCheckRequest();
		if (nickname == null || !NICKNAME.matcher(nickname).matches()) {
			reply.getData().put("nickname", nicknameRefusal(account, nickname == null ? "" : nickname));
			reply.getData().put("exist.account", false);
			return reply;
		}
		Accounts.Account owner = accounts.byNickname(nickname);
		boolean taken = owner != null && owner != account;
		reply.getData().put("exist.account", taken);
		if (taken) {
			List<String> proposals = new ArrayList<String>();
			for (int n = 1; proposals.size() < PROPOSALS; n++) {
				String candidate = nickname + n;
				if (accounts.byNickname(candidate) == null) {
					proposals.add(candidate);
				}
			}
			reply.getData().put("proposals", proposals.toArray(new String[proposals.size()]));
		}
		return reply;
	}

	/**
	 * The nicknames of the accounts that start with the text (case ignored), sorted.
	 */
	private BaseResponse findNicknames(String text) {
		NicknameRequest reply = new NicknameRequest();
		String prefix = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		if (prefix.isEmpty()) {
			reply.getData().put("nickname", "Nothing to look up");
			return reply;
		}
		List<String> found = new ArrayList<String>();
		for (Accounts.Account a : accounts.all()) {
			if (a.nickname != null && a.nickname.toLowerCase(Locale.ROOT).startsWith(prefix)) {
				found.add(a.nickname);
			}
		}
		java.util.Collections.sort(found, String.CASE_INSENSITIVE_ORDER);
		reply.getData().put("proposals", found.toArray(new String[found.size()]));
		return reply;
	}

	/**
	 * Answered consents replace the kept ones of the same identifier; the reply lists them all.
	 */
	private BaseResponse consents(Accounts.Account account, TypedBundle[] answered) throws IOException {
		if (answered != null && answered.length > 0) {
			List<TypedBundle> kept = new ArrayList<TypedBundle>();
			if (account.consents != null) {
				for (TypedBundle c : account.consents) {
					kept.add(c);
				}
			}
			for (TypedBundle a : answered) {
				for (int i = kept.size() - 1; i >= 0; i--) {
					String id = kept.get(i).getString("identifier");
					if (id != null && id.equals(a.getString("identifier"))) {
						kept.remove(i);
					}
				}
				kept.add(a);
			}
			account.consents = kept.toArray(new TypedBundle[kept.size()]);
			accounts.changed();
		}
		ConsentsRequest reply = new ConsentsRequest();
		reply.getData().put("consents", account.consents != null ? account.consents : new TypedBundle[0]);
		return reply;
	}

	private BaseResponse setEmail(Accounts.Account account, String email) throws IOException {
		if (email == null || !EMAIL.matcher(email).matches()) {
			return AccountHandlers.error(REFUSED, "Not an e-mail address: " + email, false);
		}
		Accounts.Account owner = accounts.byEmail(email);
		if (owner != null && owner != account) {
			return AccountHandlers.error(REFUSED, "The address " + email + " belongs to another account", false);
		}
		account.email = email;
		accounts.changed();
		return new BareRequest131143();
	}

	/**
	 * The reminder goes to the account's e-mail address; the name is its nickname or that address.
	 * There is no mail here, so the reply only says that the account was found; a name no account
	 * has answers errno 10, which the reminder screen shows under the field.
	 */
	private BaseResponse remind(String name) {
		Accounts.Account account = name == null ? null : accounts.byNickname(name.trim());
		if (account == null && name != null) {
			account = accounts.byEmail(name.trim());
		}
		if (account == null || account.email == null) {
			return AccountHandlers.error(AccountHandlers.BAD_CREDENTIALS, "No account with an e-mail address for " + name, false);
		}
		return new BareRequest131095();
	}
}
