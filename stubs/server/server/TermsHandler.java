/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.CtEulaResponse;
import com.welrira.net.protocol.messages.EulaResponse;
import com.welrira.net.protocol.messages.PrivacyResponse;
import com.welrira.net.protocol.request.CtEulaRequest;
import com.welrira.net.protocol.request.EulaRequest;
import com.welrira.net.protocol.request.PrivacyQueryRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Terms texts, read from the terms folder of the data folder at each request: the licence
 * agreement (eula.txt, or eula_LANGUAGE.txt for the language of the client's locale), the
 * traffic-data agreement (ct_eula.txt) and the privacy documents (privacy.txt, or privacy_KEY.txt
 * for a key, the app's language). A language's document that the folder lacks is the plain one; a
 * missing file is an error reply.
 */
final class TermsHandler {

	/** errno of a document the server does not have. */
	static final int NO_DOCUMENT = 40;

	private final File folder;

	TermsHandler(File dataDir) {
		this.folder = new File(dataDir, "terms");
	}

	void registerWith(StandInServer server) {
		server.register(EulaRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				TypedBundle client = request.getData().getBundle(EulaRequest.CLIENT_CONFIG);
				String locale = client != null ? client.getString("loc") : null;
				String text = read("eula", locale != null ? locale.split("_")[0] : null);
				if (text == null) {
					return missing("eula.txt");
				}
				EulaResponse reply = new EulaResponse();
				reply.getData().put("text", text);
				return reply;
			}
		});
		server.register(CtEulaRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				String text = read("ct_eula.txt");
				if (text == null) {
					return missing("ct_eula.txt");
				}
				CtEulaResponse reply = new CtEulaResponse();
				reply.getData().put("content", text);
				return reply;
			}
		});
		server.register(PrivacyQueryRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				String key = request.getData().getString(PrivacyQueryRequest.KEY);
				String text = read("privacy", key);
				if (text == null) {
					return missing("privacy.txt");
				}
				PrivacyResponse reply = new PrivacyResponse();
				reply.getData().put("text", text);
				return reply;
			}
		});
	}

	/**
	 * NAME_KEY.txt, or NAME.txt when there is no key or no such file.
	 */
	private String read(String name, String key) throws IOException {
		String text = key == null || key.isEmpty() ? null : read(name + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".txt");
		return text != null ? text : read(name + ".txt");
	}

	private String read(String name) throws IOException {
		File file = new File(folder, name);
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	private static BaseResponse missing(String name) {
		return AccountHandlers.error(NO_DOCUMENT, "No document " + name, false);
	}
}
