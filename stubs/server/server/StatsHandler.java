/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.RankingRequest;
import com.welrira.net.protocol.messages.UserProfileResponse;
import com.welrira.net.protocol.request.RankingQuery;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Statistics from what the accounts sent: the kilometres of their status-poll tracks and their
 * reports (Account.points). RankingQuery gives a range of the ranking of all accounts by points
 * with the asker's own rank; UserProfileQuery the asker's points, level and sections.
 */
final class StatsHandler {

	/** Details page of the reports entry: the thanks for the reports (StatsPagesHandler). */
	static final Integer THANKS_DETAILS = Integer.valueOf(1);

	/** Points per level of the profile. */
	static final long LEVEL_POINTS = 100;

	private final Accounts accounts;

	StatsHandler(Accounts accounts) {
		this.accounts = accounts;
	}

	void registerWith(StandInServer server) {
		server.register(RankingQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				TypedBundle data = request.getData();
				return ranking(session.account, data.getInteger(RankingQuery.START), data.getInteger(RankingQuery.END));
			}
		});
		server.register(com.welrira.net.protocol.request.UserProfileQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return profile(session.account);
			}
		});
	}

	static String displayName(Accounts.Account account) {
		return account.nickname != null ? account.nickname : "User " + account.id.substring(account.id.length() - 4);
	}

	/**
	 * Entries start (0-based, inclusive) to end (exclusive), by points, then by name.
	 */
	private BaseResponse ranking(Accounts.Account me, Integer start, Integer end) {
		List<Accounts.Account> all = accounts.all();
		Collections.sort(all, new Comparator<Accounts.Account>() {
			@Override
			public int compare(Accounts.Account a, Accounts.Account b) {
				int c = Long.compare(b.points(), a.points());
				return c != 0 ? c : displayName(a).compareToIgnoreCase(displayName(b));
			}
		});
		int from = Math.max(0, start != null ? start.intValue() : 0);
		int to = Math.min(all.size(), end != null ? end.intValue() : all.size());
		TypedBundle[] entries = new TypedBundle[Math.max(0, to - from)];
		for (int i = 0; i < entries.length; i++) {
			Accounts.Account a = all.get(from + i);
			entries[i] = new TypedBundle();
			entries[i].put("nickname", displayName(a));
			entries[i].put("points", a.points());
			entries[i].put("kms", (long) (a.metres / 1000));
		}
		TypedBundle page = new TypedBundle();
		page.put("offset", from);
		page.put("entries", entries);
		RankingRequest reply = new RankingRequest();
		reply.getData().put("ranking.page", page);
		reply.getData().put("user.rank", all.indexOf(me) + 1);
		reply.getData().put("user.points", me.points());
		reply.getData().put("user.nickname", displayName(me));
		return reply;
	}

	private BaseResponse profile(Accounts.Account me) {
		long points = me.points();
		UserProfileResponse reply = new UserProfileResponse();
		reply.getData().put("total.points", points);
		reply.getData().put("user.level", "Level " + (points / LEVEL_POINTS + 1));
		reply.getData().put("sections", new TypedBundle[] {
				section("Distance", String.format(Locale.ROOT, "%.1f km", me.metres / 1000), (long) (me.metres / 1000), null),
				section("Reports", me.reports + " sent", 10L * me.reports, THANKS_DETAILS) });
		reply.getData().put("timestamp", System.currentTimeMillis());
		return reply;
	}

	/**
	 * A section entry's "rank" names the details page the client asks for (ThanksQuery page) when
	 * the entry is tapped; none opens no details.
	 */
	private static TypedBundle section(String title, String subtitle, long points, Integer details) {
		TypedBundle entry = new TypedBundle();
		entry.put("title", points + " points");
		entry.put("subtitle", subtitle);
		entry.put("rank", details);
		TypedBundle section = new TypedBundle();
		section.put("title", title);
		section.put("subtitle", subtitle);
		section.put("entries", new TypedBundle[] { entry });
		return section;
	}
}
