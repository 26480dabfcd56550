package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.NotifyDefinition;

/**
 * Reply 0x20039 to a ListMessagesQuery: the notification waiting for this device, if any.
 */
public class NotifyResponse extends BaseResponse {

	public static final String NOTIFY = "notify";

	public NotifyResponse() {
		super(0x00020039);
	}

	public final NotifyDefinition getDefinition() {
		return NotifyDefinition.parse(getData().getBundle(NOTIFY));
	}
}
