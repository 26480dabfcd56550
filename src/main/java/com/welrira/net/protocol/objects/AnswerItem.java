package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One answer a message offers: the id sent back to the server and the label shown on the button.
 */
public final class AnswerItem implements BundleProvider {

	public final int id;

	public final String label;

	public AnswerItem(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public AnswerItem(TypedBundle bundle) {
		this.id = bundle.getInteger("id");
		this.label = bundle.getString("label");
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("label", label);
		return bundle;
	}

	@Override
	public final String toString() {
		return id + ":" + label;
	}
}
