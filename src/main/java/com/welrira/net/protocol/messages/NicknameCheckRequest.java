/*
 * Reads a nickname check reply for command 131138: the nickname, proposed alternatives and whether
 * an account exists.
 */
package com.welrira.net.protocol.messages;

public class NicknameCheckRequest extends com.welrira.net.protocol.BaseResponse {

	public NicknameCheckRequest() {
		super(131138);
	}

	public final String getNickname() {
		return this.getData().getString("nickname");
	}

	public final String[] getProposals() {
		return this.getData().getStringArray("proposals");
	}

	public final Boolean doesAccountExist() {
		return this.getData().getBoolean("exist.account");
	}

}
