/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ConfigRequest;
import com.welrira.net.protocol.messages.RewardRequest;
import com.welrira.net.protocol.messages.ThanksResponse;
import com.welrira.net.protocol.messages.TripsStatsRequest;
import com.welrira.net.protocol.objects.Identifier;
import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.ConfigQuery;
import com.welrira.net.protocol.request.RewardQuery;
import com.welrira.net.protocol.request.ThanksQuery;
import com.welrira.net.protocol.request.TripsStatsQueryRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * The statistics pages beside the ranking and the profile (StatsHandler), from the same track
 * kilometres and reports:
 * <ul>
 * <li>ConfigQuery: the pages there are, one stats page and one ranking over all accounts (the
 * server keeps no regions), and no friends' ranking (no outside social service here);</li>
 * <li>ThanksQuery: the asker's reports of the last hour that warned other users, newest first,
 * PAGE_SIZE a page (page 1 first); none gives no list;</li>
 * <li>TripsStatsQueryRequest: the trips note, the stats page (kilometres and reports, each
 * against the best account) and the card: a bar code of the account id, the width asked ("id"),
 * whose image is left out when the client's digest is the card's;</li>
 * <li>RewardQuery: the current calendar month as the period, with the account's points so far (the
 * server keeps no history by month).</li>
 * </ul>
 */
final class StatsPagesHandler {

	static final int PAGE_SIZE = 20;

	private final Accounts accounts;

	private final Reports reports;

	StatsPagesHandler(Accounts accounts, Reports reports) {
		this.accounts = accounts;
		this.reports = reports;
	}

	void registerWith(StandInServer server) {
		server.register(ConfigQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				ConfigRequest reply = new ConfigRequest();
				reply.getData().put("stats.config", new IdentifierList(new Identifier[] { new Identifier(0, "All accounts") }));
				reply.getData().put("ranking.config", new IdentifierList(new Identifier[] { new Identifier(0, "Overall") }));
				return reply;
			}
		});
		server.register(ThanksQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return thanks(session.account, request.getData().getInteger(ThanksQuery.PAGE));
			}
		});
		server.register(TripsStatsQueryRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				TypedBundle data = request.getData();
				TypedBundle held = data.getBundle(TripsStatsQueryRequest.HASH);
				return tripsStats(session.account, held != null ? new RevisionDigest(held) : null, data.getInteger(TripsStatsQueryRequest.ID));
			}
		});
		server.register(RewardQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return reward(session.account);
			}
		});
	}

	private BaseResponse thanks(Accounts.Account me, Integer page) {
		List<TypedBundle> list = new ArrayList<TypedBundle>();
		synchronized (reports) {
			for (Reports.Report r : reports.of(me.id)) {
				if (!r.warned.isEmpty()) {
					TypedBundle thank = new TypedBundle();
					thank.put("type", r.type);
					thank.put("location", r.location.pack());
					thank.put("time", r.time);
					thank.put("count", r.warned.size());
					list.add(thank);
				}
			}
		}
		ThanksResponse reply = new ThanksResponse();
		int from = (Math.max(1, page != null ? page.intValue() : 1) - 1) * PAGE_SIZE;
		if (!list.isEmpty() && from < list.size()) {
			List<TypedBundle> shown = list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
			reply.getData().put("thanks", shown.toArray(new TypedBundle[shown.size()]));
		}
		return reply;
	}

	private static String note(Accounts.Account a) {
		return String.format(Locale.ROOT, "%.1f km driven, %d reports sent", a.metres / 1000, a.reports);
	}

	private BaseResponse tripsStats(Accounts.Account me, RevisionDigest held, Integer width) throws IOException {
		double bestMetres = 0;
		int bestReports = 0;
		for (Accounts.Account a : accounts.all()) {
			bestMetres = Math.max(bestMetres, a.metres);
			bestReports = Math.max(bestReports, a.reports);
		}
		TypedBundle trips = new TypedBundle();
		trips.put("note", note(me));
		TypedBundle graphs = new TypedBundle();
		graphs.put("title", "Against the best account");
		graphs.put("items", new TypedBundle[] {
				graph("Distance", String.format(Locale.ROOT, "%.1f km", me.metres / 1000), bestMetres > 0 ? (float) (me.metres / bestMetres) : 0f),
				graph("Reports", me.reports + " sent", bestReports > 0 ? (float) me.reports / bestReports : 0f) });
		TypedBundle stats = new TypedBundle();
		stats.put("graphs", graphs);
		stats.put("first.value", (long) (me.metres / 1000));
		stats.put("second.value", (long) me.reports);

		int cardWidth = Math.max(40, Math.min(2000, width != null ? width.intValue() : 400));
		RevisionDigest digest = new RevisionDigest(sha1(me.id + "/" + cardWidth));
		TypedBundle card = new TypedBundle();
		card.put("image.digest", digest);
		if (!digest.equals(held)) {
			card.put("image", barcode(me.id, cardWidth));
		}
		TripsStatsRequest reply = new TripsStatsRequest();
		reply.getData().put("trips.page", trips);
		reply.getData().put("stats.page", stats);
		reply.getData().put("card.page", card);
		return reply;
	}

	private static TypedBundle graph(String name, String description, float normalized) {
		TypedBundle item = new TypedBundle();
		item.put("name", name);
		item.put("description", description);
		item.put("normalized.value", normalized);
		return item;
	}

	private BaseResponse reward(Accounts.Account me) {
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
		start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1, 0, 0, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, 1);
		TypedBundle period = new TypedBundle();
		period.put("id", (long) (start.get(Calendar.YEAR) * 100 + start.get(Calendar.MONTH) + 1));
		period.put("start.time", start.getTimeInMillis());
		period.put("end.time", end.getTimeInMillis());
		TypedBundle trips = new TypedBundle();
		trips.put("note", note(me));
		RewardRequest reply = new RewardRequest();
		reply.getData().put("html.info", "<b>" + me.points() + " points</b> so far");
		reply.getData().put("trips.page", trips);
		reply.getData().put("current.period.page", period);
		return reply;
	}

	/**
	 * A PNG bar code of the digits: per digit four bars, wide for a 1 bit, between quiet zones.
	 */
	static byte[] barcode(String digits, int width) throws IOException {
		List<Boolean> modules = new ArrayList<Boolean>();
		for (char c : digits.toCharArray()) {
			for (int bit = 3; bit >= 0; bit--) {
				boolean one = ((c - '0') >> bit & 1) == 1;
				modules.add(true);
				if (one) {
					modules.add(true);
				}
				modules.add(false);
			}
		}
		int height = Math.max(10, width / 4);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		int quiet = width / 10;
		for (int x = 0; x < width; x++) {
			int m = x - quiet;
			boolean black = m >= 0 && m < width - 2 * quiet && modules.get(m * modules.size() / (width - 2 * quiet));
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, black ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static byte[] sha1(String text) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
