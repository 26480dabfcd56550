/*
 * Reads a ranking page and the user's rank, points and nickname for command 131105.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.objects.RankingPage;

public class RankingRequest extends com.welrira.net.protocol.BaseResponse {

	public RankingRequest() {
		super(131105);
	}

	public final RankingPage getRankingPage() {
		// The page bundle goes to the RankingPage constructor with no null check.
		return new RankingPage(this.getData().getBundle("ranking.page"));
	}

	public final int getUserRank() {
		return this.getData().getInteger("user.rank");
	}

	public final long getUserPoints() {
		return this.getData().getLong("user.points");
	}

	public final String getUserNickname() {
		return this.getData().getString("user.nickname");
	}

}
