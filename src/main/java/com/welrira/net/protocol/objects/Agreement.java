package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One agreement with its checkbox text. label and detail make the link shown under it (detail is
 * the target; a blank detail links the label itself). The accept button waits for every required
 * agreement.
 */
public final class Agreement implements BundleProvider {

	public final String text;
	public final boolean required;
	public final String label;
	public final String detail;

	/**
	 * A missing "required" flag counts as false.
	 */
	public Agreement(TypedBundle bundle) {

		this.text = bundle.getString("text");
		Boolean required = bundle.getBoolean("required");
		this.required = required != null && required;
		this.label = bundle.getString("label");
		this.detail = bundle.getString("detail");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("text", text);
		bundle.put("required", required);
		bundle.put("label", label);
		bundle.put("detail", detail);
		return bundle;
	}
}
