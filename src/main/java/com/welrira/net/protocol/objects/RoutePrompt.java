package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * The pop-up messages of a status reply, in the server's order. A missing list gives none.
 */
public final class RoutePrompt extends ArrayCollection<PopupMessage> {

	public RoutePrompt(TypedBundle bundle) {

		super(parseMessages(bundle.getBundleArray("messages")));
	}

	private static PopupMessage[] parseMessages(TypedBundle[] bundles) {

		PopupMessage[] messages = new PopupMessage[bundles != null ? bundles.length : 0];
		for(int i = 0; i < messages.length; i++) {
			messages[i] = new PopupMessage(bundles[i]);
		}
		return messages;
	}

	@Override
	public final TypedBundle toBundle() {

		return putInto(new TypedBundle(), "messages");
	}
}
