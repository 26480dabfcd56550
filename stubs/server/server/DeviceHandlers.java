/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.BareRequest131118;
import com.welrira.net.protocol.messages.BareRequest131144;
import com.welrira.net.protocol.messages.PersonalDataFormRequest;
import com.welrira.net.protocol.messages.UpdateCheckRequest;
import com.welrira.net.protocol.objects.UserAccount;
import com.welrira.net.protocol.request.DeviceRegistrationRequest;
import com.welrira.net.protocol.request.GcmRegistrationRequest;
import com.welrira.net.protocol.request.PersonalDataFormQueryRequest;
import com.welrira.net.protocol.request.UpdateCheckQuery;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Device matters: the update check against latest_version.tsv (version, URL) in the data folder,
 * the push registration id and notification receipts (kept per session's account, nothing is
 * pushed), and the personal data form of the profile.
 */
final class DeviceHandlers {

	private final File latest;

	DeviceHandlers(File dataDir) {
		this.latest = new File(dataDir, "latest_version.tsv");
	}

	void registerWith(StandInServer server) {
		server.register(UpdateCheckQuery.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				TypedBundle client = request.getData().getBundle(UpdateCheckQuery.CLIENT_CONFIG);
				return updateCheck(client != null ? client.getString("ver") : null);
			}
		});
		server.register(GcmRegistrationRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				session.pushId = request.getData().getString(GcmRegistrationRequest.REGISTRATION_ID);
				return new BareRequest131118();
			}
		});
		server.register(DeviceRegistrationRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new BareRequest131144();
			}
		});
		server.register(PersonalDataFormQueryRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				PersonalDataFormRequest reply = new PersonalDataFormRequest();
				if (session.account.profile != null) {
					reply.getData().put("personal.data.form.uri", new UserAccount(session.account.profile).personalDataFormUri);
				}
				return reply;
			}
		});
	}

	/**
	 * A client older than the latest version gets its URL and a text; a current one an empty reply.
	 */
	private BaseResponse updateCheck(String clientVersion) throws IOException {
		UpdateCheckRequest reply = new UpdateCheckRequest();
		if (!latest.isFile() || clientVersion == null) {
			return reply;
		}
		for (String line : Files.readAllLines(latest.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			if (compare(clientVersion, f[0]) < 0) {
				reply.getData().put("url", f[1]);
				reply.getData().put("text", "Version " + f[0] + " is available (you have " + clientVersion + ")");
			}
		}
		return reply;
	}

	/**
	 * Compares dotted versions number by number; a part that is not a number counts as 0.
	 */
	static int compare(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int c = Integer.compare(number(pa, i), number(pb, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("[^0-9]", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
