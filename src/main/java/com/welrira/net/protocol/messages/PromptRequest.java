/*
 * Parses the prompt bundle of command 131160 into MessageTexts through fromStorage.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.objects.MessageTexts;

public class PromptRequest extends com.welrira.net.protocol.BaseResponse {

	public PromptRequest() {
		super(131160);
	}

	public final MessageTexts getPrompt() {
		return MessageTexts.fromStorage(this.getData().getBundle("prompt"));
	}
	
}
