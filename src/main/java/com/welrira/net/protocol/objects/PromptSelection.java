package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The offer of an OrderPrompt that the server picked for the user: indices into the prompt's groups
 * and that group's offers, and an optional question to confirm before the purchase. Missing indices
 * count as 0.
 */
public final class PromptSelection implements BundleProvider {

	public final int groupIndex;
	public final int offerIndex;
	public final String message;

	public PromptSelection(TypedBundle bundle) {

		Integer groupIndex = bundle.getInteger("group.index");
		Integer offerIndex = bundle.getInteger("offer.index");
		this.groupIndex = groupIndex != null ? groupIndex : 0;
		this.offerIndex = offerIndex != null ? offerIndex : 0;
		this.message = bundle.getString("message");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("group.index", groupIndex);
		bundle.put("offer.index", offerIndex);
		bundle.put("message", message);
		return bundle;
	}
}
