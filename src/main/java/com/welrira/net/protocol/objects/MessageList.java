package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * Messages the server sent to the user, in the server's order. A missing list gives none.
 */
public final class MessageList extends ArrayCollection<MessageInfo> {

	public MessageList(TypedBundle bundle) {

		super(parseMessages(bundle.getBundleArray("messages")));
	}

	private static MessageInfo[] parseMessages(TypedBundle[] bundles) {

		MessageInfo[] messages = new MessageInfo[bundles != null ? bundles.length : 0];
		for(int i = 0; i < messages.length; i++) {
			messages[i] = new MessageInfo(bundles[i]);
		}
		return messages;
	}

	@Override
	public final TypedBundle toBundle() {

		return putInto(new TypedBundle(), "messages");
	}
}
