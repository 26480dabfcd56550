/*
 * Reads the nickname and proposed alternatives for command 131112, using the same keys
 * NicknameCheckRequest reads.
 */
package com.welrira.net.protocol.messages;

public class NicknameRequest extends com.welrira.net.protocol.BaseResponse {

	public NicknameRequest() {
		super(131112);
	}

	public final String getNickname() {
		return this.getData().getString("nickname");
	}

	public final String[] getProposals() {
		return this.getData().getStringArray("proposals");
	}

}
