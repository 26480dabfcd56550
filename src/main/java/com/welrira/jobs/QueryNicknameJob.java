package com.welrira.jobs;

import com.welrira.net.protocol.messages.NicknameRequest;
import com.welrira.net.protocol.request.QueryNicknameRequest;

public final class QueryNicknameJob extends RequestJob<NicknameRequest> {
	public static enum Type {
		BY_NICK, BY_MAIL;
	}

	public final String nickname;
	private final Type queryType;

	/**
	 * The public constructor always uses BY_NICK, and nickname is read back from the built
	 * request.
	 */
	public QueryNicknameJob(String nickname, String regId) {
		this(new QueryNicknameRequest(nickname, regId), Type.BY_NICK);
	}

	private QueryNicknameJob(QueryNicknameRequest request, Type queryType) {
		super(request, NicknameRequest.class, null);

		this.nickname = request.getNickname();
		this.queryType = queryType;
	}
}
