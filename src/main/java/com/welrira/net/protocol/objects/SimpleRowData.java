package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One label and value row of a table.
 */
public final class SimpleRowData implements BundleProvider {

	public final String label;
	public final String value;

	public SimpleRowData(TypedBundle bundle) {

		this.label = bundle.getString("label");
		this.value = bundle.getString("value");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("label", label);
		bundle.put("value", value);
		return bundle;
	}

	/**
	 * A null bundle gives null.
	 */
	public static SimpleRowData fromBundle(TypedBundle bundle) {

		return bundle != null ? new SimpleRowData(bundle) : null;
	}
}
