/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.SelectionResponse;
import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.VoiceList;
import com.welrira.net.protocol.request.SelectionQuery;
import com.welrira.net.protocol.request.ServerRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Voices, from voices.tsv (id, name, locale, price or "free", description, way of payment of a
 * sold voice's package as packages.tsv gives it) in the data folder and
 * the phrase files in voices/ID/ (voices/common/ for each voice's sample, ID.mp3), read at each
 * request. Each sample set goes with a digest whose sha1 is the SHA-1 of its files (name and
 * bytes, in name order):
 * <ul>
 * <li>ServerRequest (the voices page and the log-in sync): the voices of the client's languages
 * (all when it sends none), unless the voices digest it sent is the list's own; the shared samples
 * when the samples digest it sent differs from theirs; eula.required until the account accepted
 * the licence agreement;</li>
 * <li>SelectionQuery, a voice chosen: the samples of a free voice with their digest; a voice that
 * is sold (a price) needs its package, which no account buys here, so it is refused with
 * CodeHandlers.NOT_GRANTED; an unknown voice gets NO_VOICE;</li>
 * <li>the log-in's resources request (ResourceHandlers asks selectedSamples): the samples of the
 * selected voice when their digest differs from the one the client sent, for a free voice only.</li>
 * </ul>
 */
final class VoiceHandlers {

	/** errno of a voice the server does not know. */
	static final int NO_VOICE = 41;

	private final File list;

	private final File samples;

	VoiceHandlers(File dataDir) {
		this.list = new File(dataDir, "voices.tsv");
		this.samples = new File(dataDir, "voices");
	}

	void registerWith(StandInServer server) {
		server.register(ServerRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				TypedBundle data = request.getData();
				return voices(session, digest(data.getBundle(ServerRequest.SAMPLES_HASH)), digest(data.getBundle(ServerRequest.VOICES_HASH)),
						data.getStringArray(ServerRequest.LANGUAGES));
			}
		});
		server.register(SelectionQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return select(request.getData().getString(SelectionQuery.VOICE_ID));
			}
		});
	}

	/**
	 * The SampleList bundle of the voice that the resources request's options select, or null when
	 * the client holds its current samples, the voice is sold or unknown.
	 */
	TypedBundle selectedSamples(TypedBundle options) throws IOException {
		if (options == null) {
			return null;
		}
		String id = options.getString("voice.id");
		for (String[] f : rows()) {
			if (f[0].equals(id) && isFree(f)) {
				File dir = new File(samples, f[0]);
				byte[] sha1 = sha1(dir);
				return Arrays.equals(sha1, digest(options.getBundle("voice.hash"))) ? null : compact(sha1, archive(dir));
			}
		}
		return null;
	}

	private static byte[] digest(TypedBundle hash) {
		return hash != null ? hash.getByteArray("sha1") : null;
	}

	private BaseResponse voices(Session session, byte[] clientSamples, byte[] clientVoices, String[] languages) throws IOException {
		VoiceSamplesResponse reply = new VoiceSamplesResponse();
		List<TypedBundle> offered = new ArrayList<TypedBundle>();
		for (String[] f : rows()) {
			if (speaks(languages, f[2])) {
				offered.add(voice(f));
			}
		}
		TypedBundle voiceList = new TypedBundle();
		voiceList.put("voices", offered.toArray(new TypedBundle[offered.size()]));
		// The list's digest: SHA-1 of its serialized bundle.
		byte[] listDigest = sha1(RevisionDigest.fromParts(new VoiceList(voiceList)).sha1);
		if (!Arrays.equals(listDigest, clientVoices)) {
			reply.getData().put("voices", compact(listDigest, voiceList));
		}
		File common = new File(samples, "common");
		byte[] commonDigest = sha1(common);
		if (!Arrays.equals(commonDigest, clientSamples)) {
			reply.getData().put("samples", compact(commonDigest, archive(common)));
		}
		reply.getData().put("eula.required", !session.account.eulaAccepted);
		return reply;
	}

	private BaseResponse select(String id) throws IOException {
		for (String[] f : rows()) {
			if (!f[0].equals(id)) {
				continue;
			}
			if (!isFree(f)) {
				return AccountHandlers.error(CodeHandlers.NOT_GRANTED, "The voice " + f[1] + " is sold in the shop for " + f[3]
						+ " (package voice." + f[0] + "); this account has not bought it", false);
			}
			File dir = new File(samples, f[0]);
			SelectionResponse reply = new SelectionResponse();
			reply.getData().put("samples", compact(sha1(dir), archive(dir)));
			return reply;
		}
		return AccountHandlers.error(NO_VOICE, "No voice " + id + " on this server", false);
	}

	/**
	 * A language matches on its part before "_" ("en" for "en_GB").
	 */
	private static boolean speaks(String[] languages, String locale) {
		if (languages == null || languages.length == 0) {
			return true;
		}
		String language = locale.split("_")[0];
		for (String l : languages) {
			if (l != null && l.split("_")[0].equalsIgnoreCase(language)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isFree(String[] f) {
		return "free".equalsIgnoreCase(f[3]);
	}

	/**
	 * The VoiceInfo bundle; a sold voice carries the package that sells it, with its way of payment.
	 */
	private static TypedBundle voice(String[] f) {
		TypedBundle voice = new TypedBundle();
		voice.put("id", f[0]);
		voice.put("name", f[1]);
		voice.put("locale", f[2]);
		voice.put("description", f.length > 4 ? f[4] : "");
		voice.put("free", isFree(f));
		if (!isFree(f)) {
			TypedBundle pkg = new TypedBundle();
			pkg.put("id", "voice." + f[0]);
			pkg.put("name", "voice." + f[0]);
			pkg.put("title", "Voice " + f[1]);
			pkg.put("price", f[3]);
			ShopHandler.payment(pkg, "Voice " + f[1], f.length > 5 ? f[5] : "");
			voice.put("service.package", pkg);
		}
		return voice;
	}

	/**
	 * A CompactObjectList bundle: the digest and the object.
	 */
	private static TypedBundle compact(byte[] sha1, TypedBundle data) {
		TypedBundle compact = new TypedBundle();
		compact.put("hash", new RevisionDigest(sha1));
		compact.put("data", data);
		return compact;
	}

	/**
	 * The SampleArchive bundle: one named blob per file, in name order.
	 */
	private static TypedBundle archive(File dir) throws IOException {
		List<TypedBundle> entries = new ArrayList<TypedBundle>();
		for (File file : files(dir)) {
			TypedBundle blob = new TypedBundle();
			blob.put("name", file.getName());
			blob.put("data", Files.readAllBytes(file.toPath()));
			entries.add(blob);
		}
		TypedBundle archive = new TypedBundle();
		archive.put("entries", entries.toArray(new TypedBundle[entries.size()]));
		return archive;
	}

	private static File[] files(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/**
	 * SHA-1 of the files of a folder: each file's name, a zero byte and its bytes, in name order.
	 */
	private static byte[] sha1(File dir) throws IOException {
		MessageDigest d = sha1();
		for (File file : files(dir)) {
			d.update(file.getName().getBytes(StandardCharsets.UTF_8));
			d.update((byte) 0);
			d.update(Files.readAllBytes(file.toPath()));
		}
		return d.digest();
	}

	private static byte[] sha1(byte[] bytes) {
		return sha1().digest(bytes);
	}

	private static MessageDigest sha1() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The lines of voices.tsv: id, name, locale, price ("free" for a free voice), description,
	 * payment.
	 */
	private List<String[]> rows() throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (list.isFile()) {
			for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t"));
				}
			}
		}
		return rows;
	}
}
