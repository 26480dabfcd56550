/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.StringInterner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The accounts the server made, kept in memory and, when a file is given, saved there after each
 * change as one dict (the app's codec) with an "accounts" bundle array.
 * An account has a 10-digit id and an 8-digit password (what a user types to sign in on another
 * device) and a certificate: the device secret that the auth packet sends as its password.
 */
public final class Accounts {

	public static final class Account {
		public final String id;
		public String password;
		public final String cert;

		/** Set by the profile; null until the user picks one. Unique among accounts. */
		public String nickname;
		public String email;
		/** The profile as the user last saved it (UserAccount bundle, passwords left out). */
		public TypedBundle profile;
		/** The consents as last answered (Notice bundles). */
		public TypedBundle[] consents;
		/** Whether the user accepted the licence agreement. */
		public boolean eulaAccepted;
		/** Whether the user agreed to marketing mail with the e-mail address; null when not asked. */
		public Boolean marketingConsent;
		/** The id of an outside account the user linked (KeyQuery), or null. */
		public String linkedKey;
		/** Whether the user takes part in the traffic-data programme; null when not asked. */
		public Boolean ctAgreement;
		/** The user's answers to pop-ups by pop-up id; kept in memory only. */
		public final Map<String, String> popupAnswers = new LinkedHashMap<String, String>();

		/** Synced sections by their request key: [digest, data]; kept in memory only. */
		public final Map<String, TypedBundle[]> sections = new LinkedHashMap<String, TypedBundle[]>();
		/** Distance of the tracks the status polls sent, in metres; and the reports sent. */
		public double metres;
		public int reports;
		/** Last position the account sent (packed GridPoint), for the track distance. */
		public Long lastPosition;
		/** Feature rights granted to the account; only a test's own call adds one; in memory only. */
		public final Set<Integer> rights = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());
		/** Routes planned on the web site (WebplannerRouteDeclaration bundles), each sent with one
		 * status poll; only a test, standing in for the site, puts one; in memory only. */
		public final java.util.Queue<TypedBundle> webRoutes = new java.util.concurrent.ConcurrentLinkedQueue<TypedBundle>();

		Account(String id, String password, String cert) {
			this.id = id;
			this.password = password;
			this.cert = cert;
		}

		/** Points for the statistics: one per kilometre driven, ten per report. */
		public long points() {
			return (long) (metres / 1000) + 10L * reports;
		}

		TypedBundle toBundle() {
			TypedBundle bundle = new TypedBundle();
			bundle.put("id", id);
			bundle.put("pass", password);
			bundle.put("cert", cert);
			bundle.put("nickname", nickname);
			bundle.put("email", email);
			bundle.put("profile", profile);
			bundle.put("consents", consents);
			bundle.put("eula.accepted", eulaAccepted);
			bundle.put("marketing.consent", marketingConsent);
			bundle.put("linked.key", linkedKey);
			bundle.put("individual.ct.agreement", ctAgreement);
			return bundle;
		}
	}

	private final Map<String, Account> byId = new LinkedHashMap<String, Account>();

	private final SecureRandom random = new SecureRandom();

	private final File file;

	public Accounts(File file) throws IOException {
		this.file = file;
		if (file != null && file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				TypedBundle stored = new StorageReader(in, StringInterner.getInstance()).readDict();
				TypedBundle[] accounts = stored.getBundleArray("accounts");
				for (int i = 0; accounts != null && i < accounts.length; i++) {
					Account a = new Account(accounts[i].getString("id"), accounts[i].getString("pass"), accounts[i].getString("cert"));
					a.nickname = accounts[i].getString("nickname");
					a.email = accounts[i].getString("email");
					a.profile = accounts[i].getBundle("profile");
					a.consents = accounts[i].getBundleArray("consents");
					a.eulaAccepted = Boolean.TRUE.equals(accounts[i].getBoolean("eula.accepted"));
					a.marketingConsent = accounts[i].getBoolean("marketing.consent");
					a.linkedKey = accounts[i].getString("linked.key");
					a.ctAgreement = accounts[i].getBoolean("individual.ct.agreement");
					byId.put(a.id, a);
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * A new account with a fresh id (unused so far), password and certificate.
	 */
	public synchronized Account create() throws IOException {
		String id;
		do {
			id = digits(10);
		} while (byId.containsKey(id) || id.charAt(0) == '0');
		Account account = new Account(id, digits(8), digits(18));
		byId.put(id, account);
		save();
		return account;
	}

	public synchronized Account get(String id) {
		return id != null ? byId.get(id) : null;
	}

	/**
	 * The account whose nickname this is (case ignored), or null.
	 */
	public synchronized Account byNickname(String nickname) {
		for (Account a : byId.values()) {
			if (a.nickname != null && a.nickname.equalsIgnoreCase(nickname)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The account with this e-mail address (case ignored), or null.
	 */
	public synchronized Account byEmail(String email) {
		for (Account a : byId.values()) {
			if (a.email != null && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	public synchronized List<Account> all() {
		return new ArrayList<Account>(byId.values());
	}

	/**
	 * Saves the accounts after a change of a kept field.
	 */
	public synchronized void changed() throws IOException {
		save();
	}

	private String digits(int count) {
		StringBuilder s = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			s.append((char) ('0' + random.nextInt(10)));
		}
		return s.toString();
	}

	/**
	 * Random hex, for one-off tokens.
	 */
	public String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private void save() throws IOException {
		if (file == null) {
			return;
		}
		List<TypedBundle> list = new ArrayList<TypedBundle>();
		for (Account a : byId.values()) {
			list.add(a.toBundle());
		}
		TypedBundle stored = new TypedBundle();
		stored.put("accounts", list.toArray(new TypedBundle[list.size()]));
		File tmp = new File(file.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(new StorageWriter(stored).bytes);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file) && !(file.delete() && tmp.renameTo(file))) {
			throw new IOException("Cannot write " + file);
		}
	}
}
