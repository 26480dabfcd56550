/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.NaviMessage;
import com.welrira.net.protocol.objects.NaviMessageList;
import com.welrira.net.protocol.objects.PopupMessage;
import com.welrira.net.protocol.objects.PromptAnswer;
import com.welrira.net.protocol.objects.RoutePrompt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The server's messages (data/messages.tsv), sent with every log-in reply, and its pop-ups
 * (data/popups.tsv), sent in the status replies of a connection once each until the account has
 * answered them.
 */
final class Notices {

	private final List<NaviMessage> messages = new ArrayList<NaviMessage>();

	private final List<PopupMessage> popups = new ArrayList<PopupMessage>();

	Notices(File dataDir) throws IOException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (String[] f : rows(new File(dataDir, "messages.tsv"))) {
			TypedBundle message = new TypedBundle();
			message.put("id", Long.parseLong(f[0]));
			try {
				message.put("date", day.parse(f[1]).getTime());
			} catch (ParseException e) {
				throw new IOException("messages.tsv: bad date " + f[1]);
			}
			message.put("title", f[2]);
			message.put("content", f[3]);
			if (f.length > 4) {
				message.put("url", f[4]);
			}
			messages.add(new NaviMessage(message));
		}
		for (String[] f : rows(new File(dataDir, "popups.tsv"))) {
			List<TypedBundle> answers = new ArrayList<TypedBundle>();
			for (String a : f[3].split(";")) {
				String[] p = a.split("\\|");
				TypedBundle answer = new TypedBundle();
				answer.put("id", p[0]);
				answer.put("label", p[1]);
				answer.put("button.type", Integer.parseInt(p[2]));
				if (p.length > 3) {
					answer.put("action", p[3]);
				}
				answers.add(new PromptAnswer(answer).toBundle());
			}
			TypedBundle popup = new TypedBundle();
			popup.put("id", f[0]);
			popup.put("priority", Integer.parseInt(f[1]));
			popup.put("text", f[2]);
			popup.put("answers", answers.toArray(new TypedBundle[0]));
			popups.add(new PopupMessage(popup));
		}
	}

	private static List<String[]> rows(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					rows.add(line.split("\t"));
				}
			}
		}
		return rows;
	}

	NaviMessageList messages() {
		return new NaviMessageList(messages.toArray(new NaviMessage[0]));
	}

	/**
	 * The pop-ups the account has not answered and this connection has not sent yet, or null.
	 */
	RoutePrompt popupsFor(Session session) {
		List<TypedBundle> due = new ArrayList<TypedBundle>();
		synchronized (session.account) {
			for (PopupMessage popup : popups) {
				if (!session.account.popupAnswers.containsKey(popup.id) && session.popupsSent.add(popup.id)) {
					due.add(popup.toBundle());
				}
			}
		}
		if (due.isEmpty()) {
			return null;
		}
		TypedBundle prompt = new TypedBundle();
		prompt.put("messages", due.toArray(new TypedBundle[0]));
		return new RoutePrompt(prompt);
	}
}
