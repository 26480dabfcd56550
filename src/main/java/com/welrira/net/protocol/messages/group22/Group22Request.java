/*
 * Request type that only passes 0x0022000D to MessageRequest.
 */
package com.welrira.net.protocol.messages.group22;

import com.welrira.net.protocol.messages.MessageRequest;

public final class Group22Request extends MessageRequest {

	public Group22Request() {
		
		super(0x0022000D);
	}
}
