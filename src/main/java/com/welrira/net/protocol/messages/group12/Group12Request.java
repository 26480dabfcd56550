/*
 * Request whose public constructor passes 0x0012000D to MessageRequest, while the protected one,
 * for subclasses, passes 0x00120043.
 */
package com.welrira.net.protocol.messages.group12;

import com.welrira.net.protocol.messages.MessageRequest;

public class Group12Request extends MessageRequest {
	
	protected Group12Request(byte p) {
		
		super(0x00120043);
	}
	
	public Group12Request() {
		
		super(0x0012000D);
	}
}
